/*
 * Looks up the default sensor of a type through the system SensorManager and attaches or detaches
 * a listener to it, doing nothing when the manager or the sensor is absent. Unregistering detaches
 * the listener only from that type's sensor, so a listener registered for both must be
 * unregistered from each.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Registers the camera screen's accelerometer and gyroscope listeners; a missing sensor is skipped.
 */
public class SensorRegistrar {
    /**
     * Null when the sensor service is unavailable; both register and unregister check this before
     * use.
     */
    private final SensorManager sensorManager;

    public SensorRegistrar(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerAccelerometer(SensorEventListener listener) {
        register(listener, Sensor.TYPE_ACCELEROMETER);
    }

    public void registerGyroscope(SensorEventListener listener) {
        register(listener, Sensor.TYPE_GYROSCOPE);
    }

    public void unregisterAccelerometer(SensorEventListener listener) {
        unregister(listener, Sensor.TYPE_ACCELEROMETER);
    }

    public void unregisterGyroscope(SensorEventListener listener) {
        unregister(listener, Sensor.TYPE_GYROSCOPE);
    }

    private void register(SensorEventListener listener, int type) {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            // Updates arrive at the platform's normal rate.
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregister(SensorEventListener listener, int type) {
        // The sensor is looked up again rather than stored, so calling unregister without a prior
        // register just does nothing.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            sensorManager.unregisterListener(listener, sensor);
        }
    }
}
