/*
 * Looks up the device's default gyroscope through SensorManager once init has been called with a
 * Context.
 */
package com.pelrelio.myutil.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorHelper {

    SensorManager sensorManager;
    Sensor sensor;

    //初始化传感器
    public void init(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no gyroscope.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }
}
