/*
 * Tests FeatureCheckerFactory.create: one checker class for each device type from 0 to 3, null for
 * an unknown type, and the answers a checker gives for a model string.
 */
package com.nordaren.core.feature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeatureCheckerFactoryTest {

    /**
     * Builds a device with only a type and a model string set.
     */
    private static XmDevice device(int type, String para) {
        XmDevice device = new XmDevice();
        device.setmDevType(type);
        device.setmDevPara(para);
        return device;
    }

    @Test
    public void checkerPerTypeAndModelLetters() {
        assertTrue(FeatureCheckerFactory.create(device(0, "")) instanceof DevType0FeatureChecker);
        assertTrue(FeatureCheckerFactory.create(device(1, "")) instanceof DevType1FeatureChecker);
        assertTrue(FeatureCheckerFactory.create(device(2, "")) instanceof DevType2FeatureChecker);
        assertTrue(FeatureCheckerFactory.create(device(3, "")) instanceof DevType3FeatureChecker);
        // Type -1 still yields a checker, since supports is called on it, and that checker refuses
        // PIR even for a model that type 1 supports.
        XmDevice none = device(-1, "ipc-rwt_x");
        assertFalse(FeatureCheckerFactory.create(none).supports(none, XmFeatureAction.Feature_PIR));

        // Clearing the log first makes the last entry the one written by the call below.
        ShadowLog.clear();
        assertNull(FeatureCheckerFactory.create(device(7, "")));
        assertTrue(ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg.contains("unkown devtype:7"));

        XmDevice camera = device(1, "ipc-rwt_x");
        FeatureChecker checker = FeatureCheckerFactory.create(camera);
        // Under type 1 this model supports PIR, brightness and PTZTrack_new, but not FireSmart.
        assertTrue(checker.supports(camera, XmFeatureAction.Feature_PIR));
        assertTrue(checker.supports(camera, XmFeatureAction.Feature_brightness));
        assertTrue(checker.supports(camera, XmFeatureAction.Feature_PTZTrack_new));
        assertFalse(checker.supports(camera, XmFeatureAction.Feature_FireSmart));

        // Without '-' brightness follows the type alone.
        assertTrue(checker.supports(device(0, "ipc"), XmFeatureAction.Feature_brightness));
        // The checker made for camera answers for whichever device is passed to it: ipc of type 0
        // gets brightness, and ipcw of type 1 does not.
        assertFalse(checker.supports(device(1, "ipcw"), XmFeatureAction.Feature_brightness));
    }
}
