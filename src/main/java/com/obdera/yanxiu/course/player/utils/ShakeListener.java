/*
 * A single shared accelerometer listener that turns a strong sideways tilt into a left or right
 * callback. getInstance creates the instance, start looks up the sensor manager and sensor on
 * first use and registers, and stop unregisters. Each tilt past the limit fires one callback and
 * then stays silent until the x reading returns to the middle band.
 */
package com.obdera.yanxiu.course.player.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测
 */
public class ShakeListener implements SensorEventListener
{
	private static Context context;
	public static ShakeListener instance;
	private long lastShakeTime;
	private ShakeCallback callback;

	private SensorManager sensorManager;
	private Sensor sensor;
	private boolean triggered = false;
	private String tag = "ShakeListener";
	
	/**
	 * The context is stored only when the instance is first created. A context passed on a later
	 * call is ignored.
	 */
	public static ShakeListener getInstance(Context ctx){
		if(instance==null){
			instance = new ShakeListener();
			context = ctx;
		}
		return instance;
	}

	/** 开启传感器 */
	public void start()
	{
		if (sensorManager == null)
		{
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		 
		if (sensorManager != null && sensor == null)
		{
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null)
		{
			// Nothing is registered if the device has no accelerometer, so no callbacks arrive.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/** 关闭传感器 */
	public void stop()
	{
		sensorManager.unregisterListener(this);
	}

	/** 设置传感器的回调 */
	public void setCallback(ShakeCallback callback)
	{
		this.callback = callback;
	}

	// 重力感应的接口
	public interface ShakeCallback
	{
		/** 左滑 */
		void onShakeLeft();

		/** 右滑 */
		void onShakeRight();
	}

	// 重力感应回调
	public void onSensorChanged(SensorEvent event)
	{
		long now = System.currentTimeMillis();

		// 两次检测的时间间隔
		if (now - lastShakeTime < 70)
		{
			return;
		}
		lastShakeTime = now;

		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		// 右滑
		if (x > 7.0F)
		{
			// With no callback set, triggered stays false, so a callback set later fires on the
			// next event that passes the limit.
			if (!triggered && callback != null)
			{
				callback.onShakeRight();
				triggered = true;
			}
		}
		// 左滑
		else if (x < -7.0F)
		{
			if (!triggered && callback != null)
			{
				callback.onShakeLeft();
				triggered = true;
			}
		}
		else
		{
			triggered = false;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
