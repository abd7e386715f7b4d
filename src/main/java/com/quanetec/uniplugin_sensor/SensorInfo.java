/*
 * Reads the device barometer and pushes each reported pressure, with an altitude value derived
 * from it, to a uni-app JavaScript callback. One shared instance is both the sensor listener and
 * the holder of the callback, so start, stop and the sensor events all act on the same state.
 * hypsographStart registers the listener, onSensorChanged reports every twentieth reading, and
 * hypsographStop unregisters it. Results go out as JSON strings through invokeAndKeepAlive, so one
 * callback can receive many results.
 */
package com.quanetec.uniplugin_sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.LifecycleObserver;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.text.DecimalFormat;
import java.util.List;

public class SensorInfo implements SensorEventListener, LifecycleObserver {

    /**
     * The nested holder class is loaded only on the first getInstance call, and class
     * initialization makes its single instance the one every caller shares.
     */
    private static class SensorInfoClassHolder {
        private final static SensorInfo instance = new SensorInfo();
    }

    public static SensorInfo getInstance() {
        return SensorInfoClassHolder.instance;
    }

    private UniJSCallback pressureCallback;
    /**
     * count counts readings that carry values, and only multiples of 20 are reported; zeroCount
     * counts empty readings and is set back to 1 after each report.
     */
    private int count = 0;
    private int zeroCount = 1;

    public void hypsographStop(Context context){
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
    }

    /** 气压计start */
    public void hypsographStart(Context context, UniJSCallback pressureCallback) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> pressureSensors= sensorManager.getSensorList(Sensor.TYPE_PRESSURE);
        // With no barometer the callback is stored and given one result of "-1" for both fields,
        // and no listener is registered.
        if(pressureSensors.size()==0){

            if (pressureCallback != null) {
                this.pressureCallback = pressureCallback;
                //如果手机传感器没有气压计，则返回-1
                JSONObject result = new JSONObject();
                result.put("relativeAltitude", "-1");
                result.put("pressure", "-1");

                this.pressureCallback.invokeAndKeepAlive(result.toJSONString());
            }
            return;
        }

        // A null callback keeps the one stored earlier, and the listener is still registered again
        // below.
        if (pressureCallback != null) {
            this.pressureCallback = pressureCallback;
        } else {
            sensorManager.unregisterListener(this);
        }
        Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            if (event.values.length > 0) {
                count = count + 1;
                if (count % 20 == 0) {
                    float value = event.values[0];
                    if (pressureCallback != null) {
                        // The reading is first formatted to two decimals, parsed back and divided
                        // by 1013.25; for a reading of 1013.25 the ratio is 1, the power is 1 and
                        // the altitude is 0.
                        double result = 44330000.0000 * (1.0000 - Math.pow(
                                Double.parseDouble(new DecimalFormat("0.00").format(value)) / 1013.25000,
                                1.0000 / 5255.0000));
                        JSONObject data = new JSONObject();
                        data.put("relativeAltitude", result + "");
                        data.put("pressure", value + "");

                        pressureCallback.invokeAndKeepAlive(data.toJSONString());
                    }
                    zeroCount = 1;
                }
            } else {
                zeroCount = zeroCount + 1;
                // Every twentieth event with an empty values array reports "0" for both fields.
                if (zeroCount % 20 == 0) {
                    JSONObject data = new JSONObject();
                    data.put("relativeAltitude", "0");
                    data.put("pressure", "0");
                    pressureCallback.invokeAndKeepAlive(data.toJSONString());
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
