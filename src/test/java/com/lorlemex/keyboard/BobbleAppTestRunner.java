package com.lorlemex.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Runs each test on BobbleApp in a Robolectric sandbox of its own. BobbleApp starts its logger
 * threads once a process, and Robolectric creates the application again for every test in the
 * same class loader, where a second start of those threads throws IllegalThreadStateException.
 * The test's name only keys the sandbox: no class of that name exists to be instrumented.
 * The tests run on {@link HostBobbleApp}: BobbleApp on a device without Play services.
 */
public class BobbleAppTestRunner extends RobolectricTestRunner {

    public BobbleAppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass(method.getDeclaringClass().getName() + "$" + method.getName())
                .build();
    }

    public static void withoutPlayServices() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * Robolectric's active network has neither the internet nor the validated capability: gives
     * it both, as a device online has, so network checks and WorkManager's constraint pass.
     */
    public static void online() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }
}
