/*
 * Checks SearchActivity's two spinners and city field, and the red hint for a missing city. It
 * also checks the values saved for a search, and that a second launch with a saved search forwards
 * to HomeActivity and finishes. It does not extend ServerTest, since no server answer is needed.
 */
package gotest.liranelyadumi.gotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchIsSavedThenLaterStartsGoStraightHome() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Spinner car = activity.findViewById(R.id.spinnerCar);
        Spinner gear = activity.findViewById(R.id.spinnerGear);
        AutoCompleteTextView city = activity.findViewById(R.id.lblChooseCity);
        // The adapter counts fix the number of license and gear choices, and the city suggestions
        // are checked at index 2.
        assertEquals(8, car.getAdapter().getCount());
        assertEquals(3, gear.getAdapter().getCount());
        assertEquals("חיפה", city.getAdapter().getItem(2));

        activity.findViewById(R.id.lblSendSearch).performClick();
        assertEquals("חובה להכניס עיר", city.getHint().toString());
        // The hint turns the same red that the comment form uses for its empty-text hint.
        assertEquals(Color.parseColor("#EA2B15"), city.getCurrentHintTextColor());
        assertNull(shadowOf(activity).getNextStartedActivity());

        car.setSelection(4);
        gear.setSelection(2);
        // Spinner selections are delivered through the main looper, so the looper is idled before
        // the search is sent.
        shadowOf(Looper.getMainLooper()).idle();
        city.setText("חיפה");
        activity.findViewById(R.id.lblSendSearch).performClick();
        Context app = RuntimeEnvironment.getApplication();
        // Selection 4 of the license spinner is saved as B, and selection 2 of the gear spinner is
        // saved as the string false.
        assertEquals("B", MyHelper.getCarSearchFromShared(app));
        assertEquals("false", MyHelper.getGearSearchFromShared(app));
        assertEquals("חיפה", MyHelper.getCitySearchFromShared(app));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The search saved above carries over, so a fresh launch forwards to the list at once.
        SearchActivity later = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
