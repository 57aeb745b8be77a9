package com.ixlalor.compat.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.IFingerprintService;
import android.hardware.fingerprint.IFingerprintServiceReceiver;
import android.os.Looper;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.ixlalor.compat.app.NotificationNative;
import com.ixlalor.compat.hardware.fingerprint.FingerprintManagerNative;
import com.ixlalor.compat.hardware.fingerprint.FingerprintNative;
import com.ixlalor.utils.VibratorSceneUtils;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The compat wrappers on a host without the vendor's wrapper library: each call takes the
 * reflection path onto the host framework.
 */
@RunWith(RobolectricTestRunner.class)
public class OsCompatTest {
    @Test
    public void propertiesAreReadAndWrittenThroughTheHost() throws Exception {
        assertEquals("fallback", SystemPropertiesNative.get("persist.test.compat.missing", "fallback"));
        assertEquals(7, SystemPropertiesNative.getInt("persist.test.compat.missing", 7));

        SystemPropertiesNative.set("persist.test.compat.level", "42");
        assertEquals("42", SystemPropertiesNative.get("persist.test.compat.level"));
        assertEquals(42, SystemPropertiesNative.getInt("persist.test.compat.level", 0));
        assertEquals(42L, SystemPropertiesNative.getLong("persist.test.compat.level", 0L));

        SystemPropertiesNative.set("persist.test.compat.flag", "true");
        assertTrue(SystemPropertiesNative.getBoolean("persist.test.compat.flag", false));
    }

    @Test
    public void sceneVibrationFallsBackToATickWithoutVendorEffects() {
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertEquals(0, VibratorSceneUtils.setVibratorEffect(vibrator, 1007));
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void compatFlagSetterReturnsTheBuilderItSet() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(RuntimeEnvironment.getApplication(), "c");
        assertSame(builder, NotificationNative.BuilderNative.setFlag(builder, Notification.FLAG_ONGOING_EVENT, true));
        assertTrue((builder.build().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void fingerprintRemovalReachesTheHostAndReportsBack() {
        FingerprintManager manager = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IFingerprintService.class}, (proxy, method, args) -> {
                    ((IFingerprintServiceReceiver) args[3]).onRemoved(new Fingerprint("f", 0, 1, 0L), 2);
                    return null;
                }));
        int[] remaining = {-1};
        FingerprintManagerNative.remove(manager, new FingerprintNative(new Fingerprint("f", 0, 1, 0L)), 0,
                new FingerprintManagerNative.RemovalCallbackNative() {
                    @Override
                    public void onRemovalSucceeded(FingerprintNative fp, int left) {
                        remaining[0] = left;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, remaining[0]);
    }
}
