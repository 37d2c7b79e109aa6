/*
 * Feeds orientation readings at game rate to one SensorListener through the older SensorListener
 * API. register replaces any previous listener. pause and resume unregister and re-register the
 * current listener without forgetting it.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

final class SensorModule extends MapModule {
	private SensorManager sensorManager;
	private SensorListener listener = null;

	public SensorModule(Mediator mediator, Context context) {
		super(mediator, context);
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	public final boolean register(SensorListener listener) {
		// The old listener is unregistered before being replaced, so at most one stays registered
		// with the sensor manager.
		unregisterSensor();
		this.listener = listener;
		return registerSensor();
	}

	public final void unregister() {
		unregisterSensor();
		this.listener = null;
	}

	public final void resume() {
		registerSensor();
	}

	public final void pause() {
		unregisterSensor();
	}

	/**
	 * Without a listener nothing is registered, so there is nothing to undo. Errors from the
	 * manager are swallowed.
	 */
	private void unregisterSensor() {
		if (listener != null) {
			try {
				this.sensorManager.unregisterListener(listener);
			} catch (Exception ignored) {
			}
		}
	}

	private boolean registerSensor() {
		boolean result = false;
		if (listener != null) {
			try {
				// result stays false when registerListener reports failure, for example with no
				// orientation sensor, or when it throws.
				result = sensorManager.registerListener(listener,
						SensorManager.SENSOR_ORIENTATION,
						SensorManager.SENSOR_DELAY_GAME);
			} catch (Exception ignored) {
			}
		}
		return result;
	}
}
