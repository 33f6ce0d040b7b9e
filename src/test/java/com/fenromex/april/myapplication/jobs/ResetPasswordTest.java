/*
 * Drives the forgot-password screens end to end against the test server through the AppTestBase
 * helpers. The forget helper opens the login screen, follows its forgot-password link into
 * ForgetLoginActivity and submits a phone number. Each test then follows the intent that screen
 * starts next. One test registers the number first and completes the SMS-code reset. The other
 * leaves the number unregistered and expects the not-registered dialog.
 */
package com.fenromex.april.myapplication.jobs;

import android.view.Window;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.ForgetCodeLoginActivity;
import com.fenromex.april.myapplication.activity.ForgetLoginActivity;
import com.fenromex.april.myapplication.activity.LoginActivity;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.RegisterActivity;
import com.fenromex.april.myapplication.md5.Md5Utils;
import com.fenromex.april.myapplication.model.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Reset a forgotten password with an SMS code. */
public class ResetPasswordTest extends AppTestBase {
    /**
     * The second test needs this number to be unregistered when it starts.
     */
    private static final String MOB = "13800000003";

    private ForgetLoginActivity forget(String mob) throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgetPass);
        // Builds the forgot screen from the intent the login screen started, rather than from a
        // bare intent.
        ForgetLoginActivity forget = launch(ForgetLoginActivity.class, nextStarted(login));
        type(forget, R.id.phone, mob);
        // Submitting the number shows its outcome either as a started intent or as a dialog, and
        // each caller inspects the one it expects.
        click(forget, R.id.next);
        return forget;
    }

    @Test
    public void newPasswordWorksAfterReset() throws Exception {
        register(MOB, "old");
        ForgetLoginActivity forget = forget(MOB);
        ForgetCodeLoginActivity code = launch(ForgetCodeLoginActivity.class, nextStarted(forget));
        click(code, R.id.getIndentifyCode);
        // The send-code request completes asynchronously, so the test waits for its success toast
        // before reading the code for MOB.
        waitForToast("验证码发送成功");
        type(code, R.id.indentifyCode, smsCode(MOB));
        type(code, R.id.passWord, "fresh");
        type(code, R.id.passWordAgain, "fresh");
        click(code, R.id.next);
        assertEquals(MainActivity.class.getName(), nextStarted(code).getComponent().getClassName());
        // The stored pwd must be the MD5 of number and password from Md5Utils, and no plain
        // password key may remain.
        assertEquals(MOB, MyApplication.preferences.getString("mob", null));
        assertEquals(Md5Utils.getMD5String(MOB, "fresh"), MyApplication.preferences.getString("pwd", null));
        assertFalse(MyApplication.preferences.contains("password"));
        // Posting type 1013 with the new password must give cError "0", so the server accepted the
        // reset and not just local storage.
        assertEquals("0", postAs(MOB, "fresh", "1013", "userId", "-1").getString("cError"));
    }

    @Test
    public void unknownPhoneShowsDialogLeadingToRegister() throws Exception {
        ForgetLoginActivity forget = forget(MOB);
        // The not-registered check answers asynchronously, so the test polls for the dialog
        // instead of reading it right after the click.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Window dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        assertEquals("该手机号尚未注册", ((TextView) dialog.findViewById(R.id.alert_text)).getText().toString());
        // Confirming the dialog must lead to the registration screen.
        dialog.findViewById(R.id.alert_yes).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(forget).getComponent().getClassName());
    }
}
