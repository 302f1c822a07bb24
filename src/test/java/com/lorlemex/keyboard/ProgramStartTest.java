package com.lorlemex.keyboard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.lorlemex.keyboard.services.MintKeyboard;
import com.lorlemex.keyboard.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start in its host: Robolectric creates BobbleApp, the manifest's Application (on a
 * host without Play services, see BobbleAppTestRunner), the launcher activity runs through to the screen it opens, and the input-method service shows its keyboard
 * view for a text field. README: mvn -B test -Dtest=ProgramStartTest
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ProgramStartTest {

    @Test
    public void startsApplicationLauncherAndKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        assertTrue(app instanceof BobbleApp);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Launcher activity: " + splash.getClass().getName());
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("It opens: " + (next == null ? "nothing" : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));

        ServiceController<MintKeyboard> controller = Robolectric.buildService(MintKeyboard.class);
        MintKeyboard service = controller.create().get();
        assertNotNull(service.getApplicationContext());
        System.out.println("Keyboard service: " + service.getClass().getName());
        View input = service.onCreateInputView();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.notes";
        service.onStartInputView(editorInfo, false);
        ShadowLooper.idleMainLooper();
        assertNotNull(input);
        System.out.println("Keyboard view: " + describe(input, ""));
    }

    private static String describe(View view, String indent) {
        StringBuilder out = new StringBuilder(view.getClass().getName());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append('\n').append(indent).append("  ").append(describe(group.getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }
}
