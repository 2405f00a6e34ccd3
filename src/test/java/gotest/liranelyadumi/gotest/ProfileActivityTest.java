/*
 * Opens ProfileActivity with a teacher's fields as intent extras. It checks the header, the
 * comment list, the pager of forms and the two send forms against the local server. openProfile
 * always passes teacher id 7, so every request path the tests expect starts with that id. The
 * saved flags carry over between activities in a test. The pager offers the rating form until a
 * rating is sent and the comment form until a comment is sent, and it is hidden when both are.
 */
package gotest.liranelyadumi.gotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends ServerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private ProfileActivity openProfile() {
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("id", 7).putExtra("fullName", "משה")
                .putExtra("school", "סע").putExtra("price", 150).putExtra("about", "ותיק")
                .putStringArrayListExtra("cities", new ArrayList<>(Arrays.asList("חיפה", "עכו")));
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTeacherAndComments() throws Exception {
        String second = "מורה סבלני ומסביר כל דבר בנחת, ".repeat(4); // its letters cross the reader's 256-byte chunks
        // The server answers two comments for teacher 7. The test expects the second object at
        // position 0, so the list shows them in reverse order.
        answers.put("/g/7/", "[{\"id\":1,\"name\":\"דנה\",\"description\":\"ראשונה\"},{\"id\":2,\"name\":\"יוסי\",\"description\":\"" + second + "\"}]");
        List<Runnable> background = new ArrayList<>();
        // Background tasks are collected but not run. This lets the test run the comment load on
        // its own thread and look at the list before the result is posted.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ProfileActivity activity = openProfile();
        Thread loader = new Thread(background.get(0));
        loader.start();
        loader.join();
        ListView comments = activity.findViewById(R.id.listShowCommentsProfile);
        assertEquals(0, comments.getAdapter().getCount()); // the list changes on the UI thread only
        View root = activity.getWindow().getDecorView();
        assertEquals("משה", text(root, R.id.lblShowFullName));
        assertEquals("150₪ ", text(root, R.id.lblShowPrice));
        assertEquals("חיפה עכו ", text(root, R.id.lblShowCities));
        assertEquals("ותיק", text(root, R.id.lblShowAbout));
        // waitFor runs the main looper, which delivers the posted comments to the list adapter.
        waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("יוסי", ((User) comments.getAdapter().getItem(0)).getName());
        // Comparing the whole text checks that the long comment is rebuilt in order from the
        // pieces it was read in.
        assertEquals(second, text(comments.getAdapter().getView(0, null, comments), android.R.id.text2));

        // the up arrow leads to the manifest's parent (Robolectric does not record navigateUpTo as a start)
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // The parent intent comes from the manifest, so this checks that HomeActivity is declared
        // as the profile's parent.
        assertEquals(HomeActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void pagerOffersTheFormsNotYetSent() {
        // With neither flag saved, both forms are offered.
        assertEquals(2, ((ViewPager) openProfile().findViewById(R.id.viewPager)).getAdapter().getCount());
        MyHelper.saveUserRating(app, true);
        PagerAdapter rated = (PagerAdapter) ((ViewPager) openProfile().findViewById(R.id.viewPager)).getAdapter();
        // After a rating only the comment form remains. The order of these steps matters, because
        // each saved flag carries into the next openProfile.
        assertTrue(rated.getCount() == 1 && rated.getItem(0) instanceof FSendCooment);
        MyHelper.saveUserComment(app, true);
        // With both flags set, the pager itself is hidden.
        assertEquals(View.GONE, openProfile().findViewById(R.id.viewPager).getVisibility());
        // Clearing the rating flag while the comment flag stays set leaves only the rating form.
        MyHelper.saveUserRating(app, false);
        PagerAdapter commented = (PagerAdapter) ((ViewPager) openProfile().findViewById(R.id.viewPager)).getAdapter();
        assertTrue(commented.getCount() == 1 && commented.getItem(0) instanceof FSendRating);
    }

    @Test
    public void ratingNeedsLogInThenSendsTheStars() throws Exception {
        ProfileActivity activity = openProfile();
        // No user id is saved yet, so the tap shows the alert frame instead of sending.
        activity.findViewById(R.id.lblSendRating).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameAlert).getVisibility());
        activity.findViewById(R.id.lblGoToRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // User 5 rating teacher 7 with 4 stars gives /g/rate/7/5/4/. Any non-empty answer counts
        // as sent.
        MyHelper.saveUserIDToShared(app, 5);
        answers.put("/g/rate/7/5/4/", "4.0");
        ((RatingBar) activity.findViewById(R.id.ratingBarSend)).setRating(4);
        activity.findViewById(R.id.lblSendRating).performClick();
        waitFor(() -> MyHelper.getUserRating(app));
        // The first request is the comment load that openProfile triggers, and the rating adds
        // exactly one more.
        assertEquals(Arrays.asList("/g/7/", "/g/rate/7/5/4/"), requests);
        assertTrue(MyHelper.getUserRating(app));
    }

    @Test
    public void commentNeedsTextAndLogInThenSendsIt() throws Exception {
        ProfileActivity activity = openProfile();
        EditText comment = activity.findViewById(R.id.txtComment);
        // The first tap has an empty field and only shows the hint. The second has text but no
        // user, so the alert frame shows.
        activity.findViewById(R.id.lblSendComment).performClick();
        assertEquals("חובה לכתוב תגובה", comment.getHint().toString());
        comment.setText("מורה טוב/מאוד");
        activity.findViewById(R.id.lblSendComment).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameAlert).getVisibility());

        MyHelper.saveUserIDToShared(app, 5);
        // The server matches on the decoded path, so the slash inside the comment appears here as
        // a plain slash whether or not it was escaped.
        answers.put("/g/comment/7/5/מורה טוב/מאוד/", "{}");
        activity.findViewById(R.id.lblSendComment).performClick();
        waitFor(() -> MyHelper.getUserComment(app));
        assertTrue(MyHelper.getUserComment(app));
        // The two requests are the comment load and this send; the empty-text tap and the
        // logged-out tap sent nothing.
        assertEquals(2, requests.size());
    }
}
