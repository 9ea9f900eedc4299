package com.pelrelio.activity.addDevice;

import com.pelrelio.activity.args.BindParams;
import com.nordaren.core.model.XmBindInfo;

/**
 * What the bind flow's pages read from the activity that hosts them: the request, the bind info
 * the pages fill in, and the kind of device being added.
 */
public interface AddDeviceHost {

    BindParams getBindParams();

    XmBindInfo getBindInfo();

    boolean isIpcDevice();

    boolean isIotDevice();

    boolean isSmartBindWay();

    DeviceType getDeviceType();

    /**
     * category is the device type of the bind request (0 ipc, 1 iot, 2 socket, 3 base station,
     * 4 battery ipc); model picks a variant within it, 0 when the request names none.
     */
    class DeviceType {
        /**
         * Values 0 to 2 match the list positions of the type picker.
         */
        public int category;
        public int model;

        public DeviceType(int category, int model) {
            this.category = category;
            this.model = model;
        }
    }
}
