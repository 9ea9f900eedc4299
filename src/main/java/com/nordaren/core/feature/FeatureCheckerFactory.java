/*
 * Picks a FeatureChecker by the device's numeric type, giving each of 0 to 3 and -1 its own
 * checker class.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sys.CameraManager;

public class FeatureCheckerFactory {
    /**
     * A null device gives null without logging, so callers must handle a null result from either
     * path.
     */
    public static FeatureChecker create(XmDevice dev) {
        if (dev == null) {
            return null;
        }
        return createForType(dev);
    }

    private static FeatureChecker createForType(XmDevice dev) {
        int type = dev.getmDevType();
        if (type == 0) {
            return new DevType0FeatureChecker();
        } else if (type == 1) {
            return new DevType1FeatureChecker();
        } else if (type == 2) {
            return new DevType2FeatureChecker();
        } else if (type == 3) {
            return new DevType3FeatureChecker();
        } else if (type == -1) {
            return new DevTypeNoneFeatureChecker();
        }
        // Any other type, such as 7, is logged and produces null.
        CameraManager.getInstance().getLogger().log("@getCheckerFromParseDev unkown devtype:" + type);

        return null;
    }
}
