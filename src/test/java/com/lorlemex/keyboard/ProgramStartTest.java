package com.lorlemex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;

import com.android.internal.view.IInputMethodManager;
import com.lorlemex.keyboard.login.ui.UserOnboardingActivity;
import com.lorlemex.keyboard.services.MintKeyboard;
import com.lorlemex.keyboard.ui.splash.SplashActivity;
import com.quadarix.bobblesdk.core.prefs.BobbleCoreDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start in its host: Robolectric creates BobbleApp, the manifest's Application (on a
 * host without Play services, see BobbleAppTestRunner), the launcher activity runs through to the screen it opens, and the input-method service shows its keyboard
 * view for a text field. README: mvn -B test -Dtest=ProgramStartTest
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ProgramStartTest {

    @Test
    public void startsApplicationLauncherAndKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        assertTrue(app instanceof BobbleApp);
        // The core SDK's settings store opened at the start, where its log keeper first reads it.
        assertNotNull(BobbleCoreDataStore.INSTANCE.getEnableLogging());

        // The user has enabled the keyboard, chosen it as the default and allowed notifications.
        chooseKeyboard(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("Launcher activity: " + splash.getClass().getName());
        // The splash picks the next screen on a background thread.
        BackgroundWork.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("It opens: " + next.getComponent().getClassName());
        assertEquals(UserOnboardingActivity.class.getName(), next.getComponent().getClassName());

        ServiceController<MintKeyboard> controller = Robolectric.buildService(MintKeyboard.class);
        MintKeyboard service = controller.create().get();
        System.out.println("Keyboard service: " + service.getClass().getName());
        // onCreate ran to its end: the receivers it registers last listen.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.reload.dictionary")));
        View input = service.onCreateInputView();
        service.setInputView(input);
        EditText field = new EditText(app);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.example.notes";
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        service.onWindowShown();
        // What the keyboard posts when it shows runs without a fault.
        BackgroundWork.runPosted();
        System.out.println("Keyboard view: " + describe(input, ""));
    }

    /** The user enables the keyboard and chooses it as the default, as the system records it. */
    public static void chooseKeyboard(Application app) throws Exception {
        Intent service = new Intent(InputMethod.SERVICE_INTERFACE).setClass(app, MintKeyboard.class);
        InputMethodInfo info = new InputMethodInfo(app, app.getPackageManager().resolveService(service, PackageManager.GET_META_DATA));
        ShadowInputMethodManager imm = shadowOf(app.getSystemService(InputMethodManager.class));
        imm.setInputMethodInfoList(new ArrayList<>(List.of(info)));
        imm.setEnabledInputMethodInfoList(new ArrayList<>(List.of(info)));
        imm.setCurrentInputMethodSubtype(info.getSubtypeAt(0));
        // The host's input-method service answers no subtype list: it answers the keyboard's own.
        ShadowServiceManager.addBinderService(Context.INPUT_METHOD_SERVICE, IInputMethodManager.class,
                ReflectionHelpers.createDelegatingProxy(IInputMethodManager.class, new EnabledSubtypes(info)));
        ReflectionHelpers.setStaticField(Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker"), "sServiceCache", null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, info.getId());
    }

    /** What the system answers for the keyboard's enabled subtypes: those its method.xml declares. */
    public static class EnabledSubtypes {
        private final InputMethodInfo info;

        EnabledSubtypes(InputMethodInfo info) {
            this.info = info;
        }

        public List<InputMethodSubtype> getEnabledInputMethodSubtypeList(String id, boolean implicit, int user) {
            List<InputMethodSubtype> subtypes = new ArrayList<>();
            for (int i = 0; i < info.getSubtypeCount(); i++) {
                subtypes.add(info.getSubtypeAt(i));
            }
            return subtypes;
        }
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
