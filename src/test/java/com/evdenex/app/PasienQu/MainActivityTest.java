/*
 * Robolectric tests for starting the app. The launcher intent must open MainActivity, whose
 * buttons each start their own screen. A stored password must first send the user to Login.
 * collectTexts turns the visible screen into text so the start test can print it and check a
 * label.
 */
package com.evdenex.app.PasienQu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import com.evdenex.app.PasienQu.models.SettingDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolves the package's launch intent and checks it targets MainActivity, so tests start the
     * app as the launcher does.
     */
    private static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evdenex.app.PasienQu");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first walk that adds the text of every visible TextView, buttons included, one per
     * line; children of hidden groups are still visited.
     */
    private static void collectTexts(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Also the README's start command: prints what the main screen shows. */
    @Test
    public void startShowsMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        StringBuilder screen = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), screen);
        System.out.println("Main screen:\n" + screen);
        assertTrue(screen.toString().contains("Mulai Praktek"));

        SI_KlinikApplication app = (SI_KlinikApplication) main.getApplication();
        // A new install reports application version 6.
        assertEquals(6, app.versiAplikasiTable.getVersiAplikasi().getVersi());
        // Without a stored password nothing is started on its own.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Each click queues an intent, and getNextStartedActivity takes them in order, so each
        // check sees the screen of the click just before it.
        main.findViewById(R.id.btnMulaiPraktek).performClick();
        assertEquals(DaftarPasienActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnLapPraktek).performClick();
        assertEquals(LaporanPraktekActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnSettingDb).performClick();
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingDB.class.getName(), setting.getComponent().getClassName());
        // versiLama is the version stored before this start: none on a new install
        assertEquals(0, setting.getIntExtra("versiLama", -1));
        main.findViewById(R.id.btnKeluar).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedPasswordAsksLoginFirst() {
        SI_KlinikApplication app = (SI_KlinikApplication) RuntimeEnvironment.getApplication();
        // The fourth field holds the password; storing it before MainActivity starts makes the
        // start open Login.
        app.settingDBTable.insert(new SettingDBModel("F", "", "", "rahasia"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());

        Login screen = Robolectric.buildActivity(Login.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.txtPass)).setText("salah");
        ((Button) screen.findViewById(R.id.btnOk)).performClick();
        assertEquals(app.getString(R.string.inform_password_salah), ShadowToast.getTextOfLatestToast());
        // A wrong password shows the error toast and leaves Login open.
        assertTrue(!screen.isFinishing());
        ((EditText) screen.findViewById(R.id.txtPass)).setText("rahasia");
        screen.findViewById(R.id.btnOk).performClick();
        assertTrue(screen.isFinishing());

        // A fresh Login from the same intent also closes on back press.
        ActivityController<Login> again = Robolectric.buildActivity(Login.class, login).setup();
        again.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(again.get().isFinishing());
    }
}
