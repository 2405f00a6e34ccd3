/*
 * Drives the log-in form of RegisterActivity against the local server. Empty fields get a hint and
 * send nothing. An answer of -1, or an empty answer, is shown as an unknown user. An answer
 * holding a user id is saved, then HomeActivity starts and the screen finishes.
 */
package gotest.liranelyadumi.gotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTest {

    @Test
    public void logInChecksFieldsAndUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        MaterialEditText email = activity.findViewById(R.id.txtLoginEmail);
        MaterialEditText password = activity.findViewById(R.id.txtLoginPassword);
        activity.findViewById(R.id.lblLogin).performClick();
        // Fields are checked in order, email first, so the password hint is only checked once an
        // email is given.
        assertEquals("שדה ריק", email.getHint().toString());
        email.setText("dana@example.com");
        activity.findViewById(R.id.lblLogin).performClick();
        assertEquals("שדה ריק", password.getHint().toString());
        // Neither failed check may reach the server.
        assertTrue(requests.isEmpty());

        // The space in the password stays as a space in the decoded path the server matches on.
        answers.put("/g/logIn/dana@example.com/12 34/", "-1");
        password.setText("12 34");
        activity.findViewById(R.id.lblLogin).performClick();
        waitFor(() -> "משתמש לא קיים.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("משתמש לא קיים.", ShadowToast.getTextOfLatestToast());
        // After the unknown-user answer, the stored id still reads -1, the value the forms treat
        // as logged out, and no screen is started.
        assertEquals(-1, MyHelper.getUserIDFromShared(app));
        assertNull(shadowOf(activity).getNextStartedActivity());

        answers.put("/g/logIn/dana@example.com/12 34/", "12");
        activity.findViewById(R.id.lblLogin).performClick();
        // The wait ends when the screen finishes. After that, the saved id and the started
        // activity are checked.
        waitFor(activity::isFinishing);
        assertEquals(12, MyHelper.getUserIDFromShared(app));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInReadsAnEmptyOrLineEndedAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((MaterialEditText) activity.findViewById(R.id.txtLoginEmail)).setText("dana@example.com");
        ((MaterialEditText) activity.findViewById(R.id.txtLoginPassword)).setText("1234");
        answers.put("/g/logIn/dana@example.com/1234/", "");
        activity.findViewById(R.id.lblLogin).performClick();
        // Any toast ends the wait, and the assertion then checks that it is the unknown-user one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("משתמש לא קיים.", ShadowToast.getTextOfLatestToast());

        // A trailing line end must not stop the answer being read as id 12.
        answers.put("/g/logIn/dana@example.com/1234/", "12\n");
        activity.findViewById(R.id.lblLogin).performClick();
        waitFor(activity::isFinishing);
        assertEquals(12, MyHelper.getUserIDFromShared(app));
    }
}
