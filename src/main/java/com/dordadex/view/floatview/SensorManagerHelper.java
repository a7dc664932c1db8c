/*
 * Detects shakes from the accelerometer, and the constructor registers this object as the
 * listener. Readings less than 50 ms after the last processed one are skipped. Each processed
 * reading is compared with the previous one to get a change rate. A rate at or above the
 * threshold, more than a second after the last shake, calls the listener.
 */
package com.dordadex.view.floatview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：创建即开始监听加速度传感器
 */
public class SensorManagerHelper implements SensorEventListener {

    // 速度阈值，摇晃速度超过该值时触发
    private static final int SPEED_THRESHOLD = 3000;
    // 两次检测的时间间隔
    private static final int UPDATE_INTERVAL_TIME = 50;
    // 两次摇一摇之间的最短间隔
    private static final int SHAKE_INTERVAL_TIME = 1000;

    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    private long lastShakeTime;

    public interface OnShakeListener {
        void onShake();
    }

    public SensorManagerHelper(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or an accelerometer nothing is registered, and onShake is never
        // called.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Change magnitude per millisecond, times 10000: a change of 15 over 50 ms gives 15 / 50 *
        // 10000 = 3000, just reaching the threshold. The first reading divides by the whole clock
        // value, because lastUpdateTime starts at 0, so it stays far below.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_THRESHOLD && currentUpdateTime - lastShakeTime > SHAKE_INTERVAL_TIME) {
            // Recorded even with no listener set, so an early shake still starts the one-second
            // quiet period.
            lastShakeTime = currentUpdateTime;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
