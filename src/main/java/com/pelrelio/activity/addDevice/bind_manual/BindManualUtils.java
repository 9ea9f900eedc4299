/*
 * Maps a device type and bind way, both plain ints, to the texts, icons and delay that a manual
 * page shows for that way of adding a device. buildBindModeConfig fills a BindModeConfig from
 * nested branches and takes its label from getWayLabelRes, so the label follows the way alone
 * while the other fields follow both numbers. A pair that matches no branch keeps a null icon
 * array and zero for title, detail and delay.
 */
package com.pelrelio.activity.addDevice.bind_manual;

import com.pelrelio.R;

public class BindManualUtils {

    /**
     * Device types 0 to 4 are handled; for types 3 and 4 the bind way is not checked, so every way
     * gets the same texts. Example: type 0 with way 6 takes the AP branch, giving two icons, the
     * AP title and detail and delay 250, while its label comes from way 6.
     */
    public static BindModeConfig buildBindModeConfig(int deviceType, int bindWay) {
        BindModeConfig modeConfig = new BindModeConfig();
        modeConfig.labelRes = getWayLabelRes(deviceType, bindWay);
        int[] iconResIds = null;
        int titleRes = 0;
        int detailRes = 0;
        int delay = 0;
        if (deviceType == 0) {
            // ipc
            if (bindWay == 0) {
                // smart bind
                iconResIds = new int[]{R.drawable.ipc_adddevice_light, R.drawable.ipc_adddevice_lighting};
                detailRes = R.string.ipc_manual_smart_mode_detail;
                titleRes = R.string.ipc_manual_smart_mode_title;
                delay = 1500;
            } else if (bindWay == 1 || bindWay == 6) {
                // ap bind
                iconResIds = new int[]{R.drawable.ipc_adddevice_light, R.drawable.ipc_adddevice_lighting};
                detailRes = R.string.ipc_manual_ap_mode_detail;
                titleRes = R.string.ipc_manual_ap_mode_title;
                delay = 250;
            } else if (bindWay == 2) {
                // wire bind
                iconResIds = new int[]{R.drawable.connect_device_in_lan};
                // The wired way sets a single icon and leaves delay at 0.
                detailRes = R.string.manual_ipc_wire_detail;
                titleRes = R.string.manual_ipc_wire_title;
            } else if (bindWay == 3) {
                // scan qr bind
                iconResIds = new int[]{R.drawable.ipc_adddevice_light, R.drawable.ipc_adddevice_lighting};
                // Way 3 reuses the icons, texts and delay of way 0.
                detailRes = R.string.ipc_manual_smart_mode_detail;
                titleRes = R.string.ipc_manual_smart_mode_title;
                delay = 1500;
            }
        } else if (deviceType == 1) {
            //iot
            iconResIds = new int[]{R.drawable.iot_lighton, R.drawable.iot_lightoff};
            // For types 1 and 2 the icon pair is set before the way is checked, so a way other
            // than 4 or 1 still gets icons but zero title, detail and delay.
            if (bindWay == 4) {
                detailRes = R.string.iot_manual_smart_mode_detail;
                titleRes = R.string.iot_manual_smart_mode_title;
                delay = 1500;
            } else if (bindWay == 1) {
                detailRes = R.string.iot_manual_ap_mode_detail;
                titleRes = R.string.iot_manual_ap_mode_title;
                delay = 250;
            }
        } else if (deviceType == 2) {
            //插座socket
            iconResIds = new int[]{R.drawable.iot_adddevice_light, R.drawable.iot_adddevice_lighting};
            if (bindWay == 4) {
                detailRes = R.string.iot_socket_manual_smart_mode_detail;
                titleRes = R.string.iot_socket_manual_smart_mode_title;
                delay = 1500;
            } else if (bindWay == 1) {
                detailRes = R.string.iot_socket_manual_ap_mode_detail;
                titleRes = R.string.iot_socket_manual_ap_mode_title;
                delay = 250;
            }
        } else if (deviceType == 3) {
            // base station
            iconResIds = new int[]{R.drawable.bs_adddevice_light, R.drawable.bs_adddevice_lighting};
            detailRes = R.string.base_station_manual_smart_mode_detail;
            titleRes = R.string.base_station_manual_smart_mode_title;
            delay = 1500;
        } else if (deviceType == 4) {
            // battery ipc
            iconResIds = new int[]{R.drawable.lopower_add};
            // Battery devices get one icon and keep delay 0.
            detailRes = R.string.battery_manual_smart_mode_detail;
            titleRes = R.string.battery_ipc_manual_smart_mode_title;
        }

        modeConfig.iconResIds = iconResIds;
        modeConfig.titleRes = titleRes;
        modeConfig.detailRes = detailRes;
        modeConfig.delay = delay;

        return modeConfig;
    }

    /**
     * Returns 0 for a bindWay outside 0 to 6; ways 0 and 4 share the same label.
     */
    public static int getWayLabelRes(int deviceType, int bindWay) {
        int labelRes = 0;
        if (bindWay == 0 || bindWay == 4) {
            labelRes = R.string.iot_smart_mode;
        } else if (bindWay == 1) {
            labelRes = R.string.iot_ap_mode;
        } else if (bindWay == 6) {//智能AP
            labelRes = R.string.smart_ap;
        } else if (bindWay == 2) {
            labelRes = R.string.add_wired;
        } else if (bindWay == 3) {
            labelRes = R.string.add_scan_qr;
        } else if (bindWay == 5) {
            labelRes = R.string.add_wifi;
        }
        return labelRes;
    }
}
