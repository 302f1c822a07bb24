package app.util3;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.model.LocationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The location sent with the user data: the last fix or the stored one, and whether the
 * permission is granted.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class LocationHelperTest {

    @Test
    public void withoutAContextTheStoredLocationIsSentAsDenied() {
        BobbleAppTestRunner.withoutPlayServices();
        LocationData data = LocationHelper.Companion.buildLocationData(null, true);
        assertEquals("unknown", data.getLatitude());
        assertEquals("unknown", data.getLongitude());
        assertEquals("DENIED", data.getLocationPermissionStatus());
    }
}
