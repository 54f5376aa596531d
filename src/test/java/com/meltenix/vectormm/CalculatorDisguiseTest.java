package com.meltenix.vectormm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltenix.vectormm.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.common.AppPrefs;
import backend.BackendServer;

/**
 * Calculator disguise on the start screen: it computes, and the stored code followed by "%" opens
 * the vault.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorDisguiseTest {
    private BackendServer server;
    private SplashActivity splash;
    private TextView input;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, because the splash reads these values during
        // setup.
        AppPrefs.putPref(app, "is_disguise", 1);
        AppPrefs.putPref(app, "smxc_keyboard_mm", "2580");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        input = splash.findViewById(R.id.et_input);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Disguise on: no dialog and no hop onwards; the calculator computes, shows the code, and code + "%" opens Main from_calculator. */
    @Test
    public void calculatorComputesAndStoredCodeOpensMain() {
        assertEquals(View.VISIBLE, splash.findViewById(R.id.it_calculator).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.it_normal_root).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // Advances the clock one second to show that no delayed jump leaves the calculator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 12+3= gives 15. C7/2= gives 3.5, so division keeps the decimals.
        assertEquals("15", type("12+3="));
        assertEquals("3.5", type("C7/2="));
        // 50% divides by 100, giving 0.5. Backspace then leaves "0.", and C empties the display.
        assertEquals("0.5", type("C50%"));
        assertEquals("0.", type("<"));
        assertEquals("", type("C"));
        // 2579% gives 25.79. 2579 is not the stored code, so nothing opens.
        assertEquals("25.79", type("2579%"));

        type("S");
        assertEquals("您的相册密码是：2580", ShadowToast.getTextOfLatestToast());

        // Only the exact stored code followed by % opens Main, and the splash finishes.
        type("C2580%");
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_calculator", false));
        assertTrue(splash.isFinishing());
    }

    /** Evaluation edge cases: divide by zero, a missing operand on either side, "%" on the right operand, chained operators left to right. */
    @Test
    public void evaluationHandlesMissingOperandsAndZero() {
        // Dividing by zero shows 0 instead of an error.
        assertEquals("0", type("7/0="));
        // With no right operand, 12+= keeps 12 and 12*= gives 0, so a missing right operand counts
        // as 0.
        assertEquals("12", type("C12+="));
        assertEquals("0", type("C12*="));
        // A leading minus with no left value evaluates to -5.
        assertEquals("-5", type("C-5="));
        // % with no right operand changes nothing. 30% then turns the right operand into 0.3, and
        // = gives 12.3.
        assertEquals("12 + ", type("C12+%"));
        assertEquals("12 + 0.3", type("30%"));
        assertEquals("12.3", type("="));
        // A second operator first evaluates the pending one: 2+3+ becomes "5 + ", and 4= then
        // gives 9.
        assertEquals("5 + ", type("C2+3+"));
        assertEquals("9", type("4="));
        // Typing continues from the result 9: 9-14 gives -5 when * is pressed, and ×2= gives -10.
        assertEquals("-10", type("-14*2="));
    }

    /** Presses the keys named by the characters (digits . + - * / = % < backspace, C clear, S show code). */
    private String type(String keys) {
        for (char key : keys.toCharArray()) {
            splash.findViewById(keyId(key)).performClick();
        }
        return input.getText().toString();
    }

    private static int keyId(char key) {
        switch (key) {
            case '.': return R.id.calc_key_dot;
            case '+': return R.id.calc_key_add;
            case '-': return R.id.calc_key_subtract;
            case '*': return R.id.calc_key_multiply;
            case '/': return R.id.calc_key_divide;
            case '=': return R.id.calc_key_equal;
            case '%': return R.id.calc_key_percent;
            case '<': return R.id.calc_key_backspace;
            case 'C': return R.id.calc_key_clear;
            case 'S': return R.id.calc_key_show_password;
            default: return DIGITS[key - '0'];
        }
    }

    /**
     * The array index is the digit.
     */
    private static final int[] DIGITS = {R.id.calc_key_0, R.id.calc_key_1, R.id.calc_key_2, R.id.calc_key_3,
            R.id.calc_key_4, R.id.calc_key_5, R.id.calc_key_6, R.id.calc_key_7, R.id.calc_key_8, R.id.calc_key_9};
}
