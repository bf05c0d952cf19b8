package com.gallania.wififinder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.gallania.wififinder.model.TDefaultsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The rules that the splash, the terms and the screens' base rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private final Launcher host = new Launcher();

    @Test
    public void backDuringTheSplashOpensNothing() {
        host.launch().onBackPressed();
        assertNull(host.run(Duration.ofSeconds(3)));
    }

    @Test
    public void continuingWithoutAgreeingAsksToAgreeAndStays() {
        host.launch();
        Activity terms = host.run(Duration.ofSeconds(3));
        terms.findViewById(R.id.continue_button).performClick();
        assertSame(terms, host.run(Duration.ofMillis(200)));
        assertTrue(host.texts().contains(terms.getString(R.string.tos_alert)));
        assertFalse(TDefaultsManager.getAppBoolean("agreed_to_tos", false));
    }

    @Test
    public void leavingTheTermsAsksFirstUntilTheUserSaysNotTo() {
        host.launch();
        Activity terms = host.run(Duration.ofSeconds(3));
        terms.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(terms, host.run(Duration.ofMillis(200)));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.checkbox)).setChecked(false);
        confirm.findViewById(R.id.button_positive).performClick();
        assertNull(host.run(Duration.ofMillis(200)));
        assertTrue(TDefaultsManager.getAppBoolean("dont_confirm_exit", false));
    }
}
