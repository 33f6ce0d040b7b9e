/*
 * Drives RegisterActivity, opened from the login screen's link, with phone and password typed in
 * by openRegister. The tests cover a correct SMS code followed by a server-side sign-in check, a
 * wrong code, a phone that is already in use, and the agreement page's back button.
 */
package com.fenromex.april.myapplication.jobs;

import android.app.AlertDialog;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.AgreeActivity;
import com.fenromex.april.myapplication.activity.LoginActivity;
import com.fenromex.april.myapplication.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Register from the login screen with the SMS code. */
public class RegisterTest extends AppTestBase {
    /**
     * Every test uses this phone; the refusal test registers it through the server first to reach
     * the used-phone case.
     */
    private static final String MOB = "13800000002";

    /**
     * Each call opens a fresh login screen; the returned activity still needs the code step.
     */
    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.regester);
        RegisterActivity reg = launch(RegisterActivity.class, nextStarted(login));
        type(reg, R.id.phone, MOB);
        type(reg, R.id.passWord, "secret");
        return reg;
    }

    @Test
    public void registerWithSmsCodeThenSignIn() throws Exception {
        RegisterActivity reg = openRegister();
        click(reg, R.id.getIndentifyCode);
        // A disabled code button shows that the code request was handled; the code is fetched only
        // after that.
        waitFor(() -> !reg.findViewById(R.id.getIndentifyCode).isEnabled());
        type(reg, R.id.indentifyCode, smsCode(MOB));
        click(reg, R.id.next);
        waitForToast("注册成功");
        assertEquals(LoginActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
        // A request signed with the new phone and password must answer cError "0", which shows the
        // account exists on the server.
        assertEquals("0", postAs(MOB, "secret", "1013", "userId", "-1").getString("cError"));
    }

    @Test
    public void wrongCodeAndUsedPhoneAreRefused() throws Exception {
        RegisterActivity reg = openRegister();
        click(reg, R.id.getIndentifyCode);
        waitFor(() -> !reg.findViewById(R.id.getIndentifyCode).isEnabled());
        type(reg, R.id.indentifyCode, "wrong");
        click(reg, R.id.next);
        waitForToast("验证码错误");
        // After a wrong code the activity stays open, so the user can try again.
        assertFalse(reg.isFinishing());

        // A different password is used here; only the phone number matters for the refusal.
        register(MOB, "other");
        RegisterActivity again = openRegister();
        click(again, R.id.getIndentifyCode);
        // The refusal comes as a dialog, so the test waits for any alert and reads alert_text from
        // its window.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号已注册，请直接登录", ((TextView) dialog.getWindow().findViewById(R.id.alert_text)).getText().toString());
    }

    @Test
    public void agreementOpensAndReturns() throws Exception {
        RegisterActivity reg = openRegister();
        click(reg, R.id.agree);
        AgreeActivity agree = launch(AgreeActivity.class, nextStarted(reg));
        click(agree, R.id.back_button);
        // Back is checked by the intent it starts, which must target RegisterActivity.
        assertEquals(RegisterActivity.class.getName(), nextStarted(agree).getComponent().getClassName());
    }
}
