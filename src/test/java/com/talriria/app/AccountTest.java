package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriria.app.ui.login.GroupLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.AccountRoutes;
import backend.LocalBackend;

/**
 * Accounts: log-in (phone, Facebook, Google), the Personal tab, profile, phone binding and
 * settings, run from the start path against the back-end replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PHONE = "5550123456";

    private LocalBackend backend;
    private Activity main;

    @Before
    public void startApp() throws Exception {
        backend = new LocalBackend(0).start();
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        main = screens.get(screens.size() - 1);
        find(main.getWindow().getDecorView(), "Me").performClick();
        idle();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void phoneLoginTurnsPersonalTabLoggedIn() throws Exception {
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_login_tip_tv).getVisibility());

        Activity login = openLoginByPhone();
        click(login, R.id.img_sel);
        click(login, R.id.btn_sendcode);
        String code = AccountRoutes.sentCode(backend, "+1" + PHONE);
        assertNotNull(code);
        ((TextView) login.findViewById(R.id.edit_verifycode)).setText(code);
        click(login, R.id.btn_sure);

        assertTrue(login.isFinishing());
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.to_login_tip_tv).getVisibility());
        assertEquals("User3456", ((TextView) main.findViewById(R.id.nick_name_tv)).getText().toString());
        assertNotNull(find(main.findViewById(R.id.personal_ad_container), "0 coins"));
    }

    /** From the Personal tab's log-in tip to the hub's phone view, with the number typed in. */
    private Activity openLoginByPhone() throws Exception {
        main.findViewById(R.id.to_login_tip_tv).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(GroupLoginActivity.class, next).setup().get();
        click(login, R.id.btn_phone);
        ((TextView) login.findViewById(R.id.edit_phone)).setText(PHONE);
        return login;
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Lets replies of real HTTP calls reach the main looper. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
