/*
 * Maps each PermissionType to a fixed array of Android manifest permissions, then either checks
 * those permissions or requests them. The checks (isPermissionGranted, hasPermission) are static
 * and test only the first permission of the chosen array against the current grant state. Requests
 * go through an instance: requestPermission picks the per-type method, which passes the whole
 * array and a rationale string resource to PermissionGen for an Activity or an androidx Fragment.
 * Results are never returned from these calls. They reach the PermissionListener objects
 * registered with addListener, which all sit in one static list in PermissionGen.
 */
package com.pelrelio.myutil.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.pelrelio.R;
import com.pelrelio.myutil.permission.permissiongen.PermissionGen;

public class PermissionHelper {

    /**
     * Each array holds one permission group. The checks below read only index 0, while requests
     * send the whole array, so a group is requested in full but reported as granted from its first
     * entry alone.
     */
    private static String[] calendarPermissions = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    private static String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    private static String[] contactsPermissions = {
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS
    };

    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static String[] microPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    private static String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE,};

    private static String[] sensorsPermissions = {
            Manifest.permission.BODY_SENSORS
    };

    private static String[] smsPermissions = {
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS
    };

    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns true only when the first permission of the type's array is granted to the given
     * Context. For Location that means ACCESS_FINE_LOCATION, and ACCESS_COARSE_LOCATION is not
     * looked at. Location_wifi has no case here, so it takes the default branch and the result is
     * false.
     */
    public static boolean isPermissionGranted(Context context, PermissionType type) {
        String permission;
        switch (type) {
            case Calendar:
                permission = calendarPermissions[0];
                break;
            case Camera:
                permission = cameraPermissions[0];
                break;
            case Contacts:
                permission = contactsPermissions[0];
                break;
            case Location:
                permission = locationPermissions[0];
                break;
            case Micro:
                permission = microPermissions[0];
                break;
            case Phone:
                permission = phonePermissions[0];
                break;
            case Sensors:
                permission = sensorsPermissions[0];
                break;
            case Sms:
                permission = smsPermissions[0];
                break;
            case Storage:
                permission = storagePermissions[0];
                break;
            default:
                // The empty string marks an unmapped type and makes the return expression false
                // before checkSelfPermission is reached.
                permission = "";
                break;
        }
        return (permission != null)
                && (!permission.isEmpty())
                && (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Location_wifi uses the same location permissions as Location, but with a different rationale
     * text when requesting.
     */
    public enum PermissionType {
        Calendar,
        Camera,
        Contacts,
        Location,
        Micro,
        Phone,
        Sensors,
        Sms,
        Storage,
        Location_wifi
    }

    /**
     * Results reach the registered listeners under the same requestCode. That can happen before
     * this call returns, when nothing is left to ask or the device is below API 23; otherwise it
     * happens after the user responds. object should be an Activity or an androidx Fragment, since
     * any other type is ignored further down.
     */
    public void requestPermission(Object object, PermissionType type, int requestCode) {
        switch (type) {
            case Calendar:
                requestCalendar(object, requestCode);
                break;
            case Camera:
                requestCamera(object, requestCode);
                break;
            case Contacts:
                requestContacts(object, requestCode);
                break;
            case Location:
                requestLocation(object, requestCode);
                break;
            case Location_wifi:
                // Asks for the same two location permissions as requestLocation; only the
                // rationale string shown in the dialog differs.
                requestPermissions(object, locationPermissions, requestCode, R.string.permission_location_wifi);
                break;
            case Micro:
                requestMicro(object, requestCode);
                break;
            case Phone:
                requestPhone(object, requestCode);
                break;
            case Sensors:
                requestSensors(object, requestCode);
                break;
            case Sms:
                requestSms(object, requestCode);
                break;
            case Storage:
                requestStorage(object, requestCode);
                break;
        }
    }

    /**
     * Does the same first-entry check as isPermissionGranted but needs an Activity. Each case
     * returns false as soon as that permission is not granted, and falling out of the switch means
     * granted. Location_wifi reaches default and gives false.
     */
    public static boolean hasPermission(Activity activity, PermissionType type) {
        switch (type) {
            case Calendar:
                if (ActivityCompat.checkSelfPermission(activity, calendarPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            case Camera:
                if (ActivityCompat.checkSelfPermission(activity, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            case Contacts:
                if (ActivityCompat.checkSelfPermission(activity, contactsPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            case Location:
                if (ActivityCompat.checkSelfPermission(activity, locationPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            case Micro:
                if (ActivityCompat.checkSelfPermission(activity, microPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            case Phone:
                if (ActivityCompat.checkSelfPermission(activity, phonePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            case Sensors:
                if (ActivityCompat.checkSelfPermission(activity, sensorsPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            case Sms:
                if (ActivityCompat.checkSelfPermission(activity, smsPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            case Storage:
                if (ActivityCompat.checkSelfPermission(activity, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public void requestCalendar(Object object, int requestCode) {

    }

    public void requestCamera(Object object, int requestCode) {

    }

    public void requestContacts(Object object, int requestCode) {

    }

    /**
     * Fine and coarse location are requested together, with the location rationale in the dialog.
     */
    public void requestLocation(Object object, int requestCode) {
        requestPermissions(object, locationPermissions, requestCode, R.string.permission_location);
    }

    public void requestMicro(Object object, int requestCode) {
        requestPermissions(object, microPermissions, requestCode, R.string.permission_microphone);
    }

    public void requestPhone(Object object, int requestCode) {
        requestPermissions(object, phonePermissions, requestCode, R.string.permission_phone);
    }

    public void requestSensors(Object object, int requestCode) {

    }

    public void requestSms(Object object, int requestCode) {

    }

    public void requestStorage(Object object, int requestCode) {
        requestPermissions(object, storagePermissions, requestCode, R.string.permission_storage);
    }

    /**
     * Hands off to the matching PermissionGen overload. The two instanceof tests are independent,
     * but an object can pass at most one of them; a platform Fragment or any other object passes
     * neither, and the call does nothing. TargetApi only silences the lint check, because
     * PermissionGen does its own version test.
     */
    @TargetApi(23)
    private void requestPermissions(Object object, String[] permissions, int requestCode, int rationaleId) {
        if (object instanceof Activity) {
            PermissionGen.requestPermissions((Activity) object, requestCode, permissions, rationaleId);
        }
        if (object instanceof Fragment) {
            PermissionGen.requestPermissions((Fragment) object, requestCode, permissions, rationaleId);
        }
    }

    /**
     * Listeners go into PermissionGen's static list, so each one hears about every request made
     * through any PermissionHelper instance and has to tell them apart by requestCode.
     */
    public static void addListener(PermissionListener listener) {
        PermissionGen.addListener(listener);
    }

    /**
     * Needs an instance equal to the one added; otherwise the listener stays in the static list
     * and keeps receiving results.
     */
    public static void removeListener(PermissionListener listener) {
        PermissionGen.removeListener(listener);
    }

}
