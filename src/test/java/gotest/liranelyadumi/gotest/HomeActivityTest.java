/*
 * Starts HomeActivity against the local test server with a saved search. It checks the requested
 * path, the row contents, the call permission flow and the tap that opens a profile. startHome
 * saves the search before building the activity, because the activity reads it in onCreate. It
 * then waits until exactly one request is recorded and the list shows the expected number of rows.
 * A search with no registered answer gets a 404 with an empty body, which the second test uses for
 * the empty case.
 */
package gotest.liranelyadumi.gotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {
    private static final String CALL = "android.permission.CALL_PHONE";

    private HomeActivity startHome(int rows) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        MyHelper.saveCitySearchToShared(app, "תל אביב");
        MyHelper.saveCarSearchToShared(app, "B");
        MyHelper.saveGearSearchToShared(app, "true");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerTeachers);
        // Waiting on both counts makes sure the request went out and its rows were laid out. With
        // 0 rows, the wait ends as soon as the request is recorded.
        waitFor(() -> requests.size() == 1 && list.getChildCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        return activity;
    }

    @Test
    public void savedSearchAsksForTeachersAndListsThem() throws Exception {
        // The path holds the saved city, license and gear in that order. The object has no
        // imageProfile, so the optional field is exercised.
        answers.put("/g/teachers/תל אביב/B/true/", "[{\"id\":3,\"fullName\":\"משה\",\"rating\":4.5,\"ratingCount\":2,"
                + "\"school\":\"סע\",\"cities\":[\"חיפה\",\"עכו\"],\"price\":120,\"about\":\"ותיק\",\"phoneNumber\":521234567}]");
        HomeActivity activity = startHome(1);
        RecyclerView list = activity.findViewById(R.id.recyclerTeachers);
        assertEquals("משה", ((TextView) list.getChildAt(0).findViewById(R.id.lblFullName)).getText().toString());
        // The row formats the values. For example, price 120 becomes 120₪ with a trailing space,
        // each city is followed by a space, and the rating count is followed by its label.
        assertEquals("120₪ ", ((TextView) list.getChildAt(0).findViewById(R.id.lblPrice)).getText().toString());
        assertEquals("חיפה עכו ", ((TextView) list.getChildAt(0).findViewById(R.id.lblCities)).getText().toString());
        assertEquals("2 דירוגים", ((TextView) list.getChildAt(0).findViewById(R.id.lblShowRatingNumberPeople)).getText().toString());

        // The call label asks for the permission first; a refusal is answered with a toast
        list.getChildAt(0).findViewById(R.id.imgCall).performClick();
        // A tap without the permission asks for it with request code 101, the code HomeActivity
        // checks in onRequestPermissionsResult.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, new String[]{CALL}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("חובה גישה לטלפון כדי להתקשר", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL);
        list.getChildAt(0).findViewById(R.id.imgCall).performClick();
        // Once the permission is granted, the same tap starts a call intent with the teacher's
        // number.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:521234567", call.getDataString());

        // The profile opens from a tap on the row, with the teacher in the extras
        list.getChildAt(0).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the teacher's fields as extras; here the id 3 and the price 120 are
        // checked.
        assertEquals(3, profile.getIntExtra("id", -1));
        assertEquals(120, profile.getIntExtra("price", 0));
    }

    @Test
    public void noAnswerLeavesTheListEmpty() throws Exception {
        // No answer is registered, so the server sends 404 and the list stays empty but shown.
        assertTrue(startHome(0).findViewById(R.id.recyclerTeachers).isShown());
    }
}
