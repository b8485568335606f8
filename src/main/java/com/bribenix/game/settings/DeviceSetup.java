/*
 * Runs one-time device setup for an activity. If ScreenSize reports the screen as unsupported, it
 * shows a toast and finishes the activity. Otherwise it keeps the AssetManager for getAssets and
 * rescales the public Dimens fields from 480x800 units. initialized is set only on success, so an
 * unsupported device is checked again on every call, and getAssets returns null until setup
 * succeeds.
 */
package com.bribenix.game.settings;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.Display;
import android.widget.Toast;

import com.bribenix.game.ads.ScreenSize;
import com.bribenix.game.opengl.layout.UnitConverter;

import java.lang.reflect.Field;

public final class DeviceSetup {
	private static AssetManager assets;

	public static AssetManager getAssets() {
		return assets;
	}

	private static boolean initialized = false;

	public synchronized static void initialize(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();

		if (!initialized) {
			// 验证基本的设备
			if (ScreenSize.isUnsupported(Math.min(display.getWidth(), display.getHeight()), Math.max(display.getWidth(), display.getHeight()))) {
				Toast.makeText(activity.getApplicationContext(), "DONOT SUPPORT YOUR DEVICE!", Toast.LENGTH_LONG).show();
				activity.finish();
			} else {
				// 加载asset管理器
				assets = activity.getAssets();

				// Must run before the loop, because the loop also rescales screenWidth and
				// screenHeight.
				UnitConverter.GlScaling.setBaseSize(Dimens.screenWidth, Dimens.screenHeight);
				// 反射的目标值
				try {
					// If a reflection call throws, the catch rethrows it as a RuntimeException and
					// initialized stays false. Fields handled before the failure keep their scaled
					// values.
					for (Field field : Dimens.class.getFields()) {
						float oldValue = field.getFloat(null);
						field.set(null, UnitConverter.GlScaling.scale(oldValue));
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				initialized = true;
			}
		}
	}

}
