/*
 * Robolectric test of the login screen. It fills the name and password fields, clicks the button,
 * and checks the toast, whether the activity finishes, and who is signed in. AVUser keeps the
 * signed-in user in a static field, so the field is cleared after each test.
 */
package com.daltetec.xichuangzhu.lean.login;

import android.widget.EditText;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void signOut() {
        // Writes the static field through reflection, so no sign-out call is made.
        ReflectionHelpers.setStaticField(AVUser.class, "currentUser", null);
    }

    @Test
    public void refusesAnEmptyFieldThenSignsIn() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_name)).setText("reader");
        // Only the name is filled, so the click must be refused with the empty-field toast,
        // leaving the screen open and nobody signed in.
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(AVUser.getCurrentUser());

        ((EditText) activity.findViewById(R.id.login_password)).setText("secret");
        // With both fields filled, the same click signs in and closes the screen.
        activity.findViewById(R.id.login_button).performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(AVUser.getCurrentUser());
    }
}
