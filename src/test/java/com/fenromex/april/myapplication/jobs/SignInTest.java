/*
 * Signs in through LoginActivity with a registered account, once with the right password and once
 * with a wrong one. Success must start MainActivity and store the number, the MD5 of number plus
 * password, and a non-empty token, with no plain password key. Failure must toast the server's
 * message, leave the screen unfinished and start nothing.
 */
package com.fenromex.april.myapplication.jobs;

import android.content.Intent;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.LoginActivity;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.md5.Md5Utils;
import com.fenromex.april.myapplication.model.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Sign in from the launcher. */
public class SignInTest extends AppTestBase {
    @Test
    public void signInStoresCredentialsAndOpensMain() throws Exception {
        register("13800000001", "secret");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.passWord, "secret");
        click(login, R.id.next);
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", MyApplication.preferences.getString("mob", null));
        assertEquals(Md5Utils.getMD5String("13800000001", "secret"), MyApplication.preferences.getString("pwd", null));
        assertFalse(MyApplication.preferences.contains("password"));
        // The empty default makes a missing token fail the check just as an empty one does.
        assertNotEquals("", MyApplication.preferences.getString("token", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        register("13800000001", "secret");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.passWord, "wrong");
        click(login, R.id.next);
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // A null next-started intent, read straight from the Robolectric shadow, shows that no
        // screen was launched.
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
