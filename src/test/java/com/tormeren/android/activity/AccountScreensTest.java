/*
 * Drives the account screens under Robolectric by typing into their fields, clicking their buttons
 * and polling until a screen finishes or shows a warning. Captcha and SMS codes are read back from
 * VendorServer's record of what it issued, keyed by the device MAC address or by the mobile
 * number. Each test starts with no signed-in user, and flows pass from screen to screen by taking
 * the next started activity intent and building that screen with it.
 */
package com.tormeren.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.smtt.sdk.WebView;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.VendorServer;

/** Sign-in, register and forgot password against the server stand-in, from the home screen's cloud card. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper so network callbacks
     * posted to it run; fails with timed out if the condition never holds.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Takes the next started activity and asserts its class, so each step of a flow checks where
     * it led.
     */
    static Intent nextStarted(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The link's colour differs from the page's background, so it can be read. */
    static void assertReadable(Activity a, int id) {
        // The first child of the content frame is the layout root; its background must be a
        // ColorDrawable or the cast throws.
        View page = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertNotEquals(((ColorDrawable) page.getBackground()).getColor(), ((TextView) a.findViewById(id)).getCurrentTextColor());
    }

    /** The home screen's cloud card, clicked; the screen it opens. */
    static Intent clickCloudCard() {
        // Each call builds a new home screen, so the card's target follows the sign-in state at
        // that moment.
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.cloud_sync).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Signs in on the sign-in screen; the warning shown, or null once it finished. */
    static String signIn(Intent intent, String mobile, String password) throws Exception {
        // Each call builds a fresh sign-in screen from the same intent; it finishes on success and
        // shows the warning otherwise.
        final Activity_User_Login login = Robolectric.buildActivity(Activity_User_Login.class, intent).setup().get();
        type(login, R.id.et_phone_account, mobile);
        type(login, R.id.et_phone_password, password);
        login.findViewById(R.id.login).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() || login.findViewById(R.id.warning).getVisibility() == View.VISIBLE;
            }
        });
        return login.isFinishing() ? null : text(login, R.id.warning);
    }

    /** Waits until the view shows a captcha image as a drawable of this class; the code it shows. */
    static String awaitCaptcha(final ImageView image, final Class<? extends Drawable> shown) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shown.isInstance(image.getDrawable());
            }
        });
        // The issued code is looked up by this device's MAC address.
        return VendorServer.lastCaptchaCode(AppHelper.getMacAddressFromInterface());
    }

    @Before
    public void setUp() {
        VendorServer.start();
        VendorServer.clearCalls();
        AppConfig.clearUserInfo();
    }

    @Test
    public void cloudCardSignsInThenOpensCloudSync() throws Exception {
        Intent toLogin = clickCloudCard();
        assertEquals(Activity_User_Login.class.getName(), toLogin.getComponent().getClassName());
        // A ten-digit number fails the local check, a valid number with the wrong password fails
        // on the server, and neither sets a user.
        assertEquals("手机号输入有误", signIn(toLogin, "1380000001", "password11"));
        assertEquals("手机号或密码错误", signIn(toLogin, "13800000011", "password00"));
        assertNull(AppConfig.userInfo);

        assertNull(signIn(toLogin, "13800000011", "password11"));
        assertEquals("10011", AppConfig.userInfo.getUid());
        // Dropping the in-memory user and reloading it shows the sign-in was also saved.
        AppConfig.userInfo = null;
        AppConfig.loadUserInfo();
        assertEquals("player11", AppConfig.userInfo.getUsername());
        assertEquals(Activity_Config_Cloud_Sync.class.getName(), clickCloudCard().getComponent().getClassName());
    }

    @Test
    public void registerLeadsToSignInWithTheNewAccount() throws Exception {
        Activity_User_Login login = Robolectric.buildActivity(Activity_User_Login.class).setup().get();
        assertReadable(login, R.id.register);
        assertReadable(login, R.id.forget_password);
        login.findViewById(R.id.register).performClick();
        final Activity_User_Register register = Robolectric.buildActivity(Activity_User_Register.class,
                nextStarted(login, Activity_User_Register.class)).setup().get();
        assertReadable(register, R.id.user_agreement);
        // A number with no account yet, so registering creates one.
        String mobile = "13900000021";
        type(register, R.id.et_phone_account, mobile);
        // The register screen shows its captcha as a BitmapDrawable; the forgot-password screen
        // below uses a RoundedDrawable.
        type(register, R.id.et_phone_graphic_code, awaitCaptcha((ImageView) register.findViewById(R.id.get_graphic_code), BitmapDrawable.class));
        register.findViewById(R.id.send_verification_code).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(register, R.id.send_verification_code).equals("已发送");
            }
        });
        type(register, R.id.et_phone_verification_code, VendorServer.lastSmsCode(mobile));
        // Typing into the code field brings up its clear button.
        assertEquals(View.VISIBLE, register.findViewById(R.id.phone_image_verification_code_clear).getVisibility());
        type(register, R.id.et_phone_password, "newpass21");
        register.findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        assertNull(signIn(nextStarted(register, Activity_User_Login.class), mobile, "newpass21"));
        // The new account's uid lies above the ids of the existing test accounts, the highest
        // being 10012.
        assertTrue(Integer.parseInt(AppConfig.userInfo.getUid()) > 10012);
    }

    @Test
    public void forgotPasswordChecksSendsTheCodeAndResets() throws Exception {
        Activity_User_Login login = Robolectric.buildActivity(Activity_User_Login.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        final Activity_User_Forget_Password forget = Robolectric.buildActivity(Activity_User_Forget_Password.class,
                nextStarted(login, Activity_User_Forget_Password.class)).setup().get();
        String captcha = awaitCaptcha((ImageView) forget.findViewById(R.id.get_graphic_code), RoundedBitmapDisplayer.RoundedDrawable.class);
        String mobile = "13800000012";
        // Each row is mobile, captcha, SMS code, password and expected warning, and breaks one
        // rule in turn: a ten-digit number, a wrong captcha, a five-digit SMS code, a
        // seven-character password ("pass123") and a seventeen-character one
        // ("password123456789").
        String[][] checks = {
                {"1380000001", captcha, "123456", "password12", "手机号输入有误"},
                {mobile, "123", "123456", "password12", "系统验证码输入有误"},
                {mobile, captcha, "12345", "password12", "手机验证码输入有误"},
                {mobile, captcha, "123456", "pass123", "密码不能少于8位"},
                {mobile, captcha, "123456", "password123456789", "密码不能多于16位"}};
        for (String[] c : checks) {
            type(forget, R.id.et_phone_account, c[0]);
            type(forget, R.id.et_phone_graphic_code, c[1]);
            type(forget, R.id.et_phone_verification_code, c[2]);
            type(forget, R.id.et_phone_password, c[3]);
            forget.findViewById(R.id.confirm).performClick();
            assertEquals(c[4], text(forget, R.id.warning));
        }
        // Any call recorded is to /validate/captcha, so none of the five attempts reached the
        // reset itself.
        for (VendorServer.Call c : VendorServer.calls()) {
            assertEquals("/validate/captcha", c.path);
        }

        // a wrong captcha is refused and the button comes back
        type(forget, R.id.et_phone_graphic_code, captcha.equals("0000") ? "1111" : "0000");
        forget.findViewById(R.id.send_verification_code).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return forget.findViewById(R.id.warning).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("图形验证码错误", text(forget, R.id.warning));
        // The send button returns to its first label.
        assertEquals("获取验证码", text(forget, R.id.send_verification_code));

        // Right after the click the view holds a BitmapDrawable; the new captcha is then awaited
        // as a RoundedDrawable.
        forget.findViewById(R.id.get_graphic_code).performClick();
        assertTrue(((ImageView) forget.findViewById(R.id.get_graphic_code)).getDrawable() instanceof BitmapDrawable);
        type(forget, R.id.et_phone_graphic_code, awaitCaptcha((ImageView) forget.findViewById(R.id.get_graphic_code), RoundedBitmapDisplayer.RoundedDrawable.class));
        forget.findViewById(R.id.send_verification_code).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Moves the clock 100 ms per poll so the button's countdown runs until it shows
                // the label the test expects.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return text(forget, R.id.send_verification_code).equals("9秒后重试");
            }
        });
        String sms = VendorServer.lastSmsCode(mobile);

        // Any code other than the issued one: 111111 when the issued code happens to be 000000.
        type(forget, R.id.et_phone_verification_code, sms.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_phone_password, "newpass12");
        forget.findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return forget.findViewById(R.id.warning).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("短信验证码错误", text(forget, R.id.warning));

        type(forget, R.id.et_phone_verification_code, sms);
        // The eye toggle turns the password field into a visible-password text field.
        forget.findViewById(R.id.phone_image_password_visible).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) forget.findViewById(R.id.et_phone_password)).getInputType());
        forget.findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return forget.isFinishing();
            }
        });
        assertNull(signIn(nextStarted(forget, Activity_User_Login.class), mobile, "newpass12"));
        // The reset kept the account's uid.
        assertEquals("10012", AppConfig.userInfo.getUid());
    }

    @Test
    public void agreementHidesItsProgressBarOnceLoaded() {
        Activity_User_Register register = Robolectric.buildActivity(Activity_User_Register.class).setup().get();
        register.findViewById(R.id.user_agreement).performClick();
        Activity_User_UserAgreement agreement = Robolectric.buildActivity(Activity_User_UserAgreement.class,
                nextStarted(register, Activity_User_UserAgreement.class)).setup().get();
        // The com.tencent.smtt WebView wraps an android.webkit.WebView, whose shadow records the
        // loaded URL and the chrome client.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) agreement.findViewById(R.id.webview)).getView();
        assertEquals("http://www.vendor.example/agreement.html", shadowOf(page).getLastLoadedUrl());
        // Progress below 100 keeps the bar visible; at 100 it is gone.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.progressbar).getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, agreement.findViewById(R.id.progressbar).getVisibility());
    }
}
