/*
 * Holds two process-wide objects in static fields, the engine preferences object and the setting
 * changer, which are set and read through static accessors, and each getter returns null until its
 * setter runs. Both destroy methods null only the engine preferences field, so the setting changer
 * stays set until setSettingChangerFactory is called again.
 */
package com.bratenor.engine.factory;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.sdk.common.IWefiSettingChanger;

public class GlobalFactoriesPool {
   private static EnginePrefsItf enginePrefFactory = null;
   private static IWefiSettingChanger m_settingChangerFactory = null;
   public static EnginePrefsItf getEnginePrefFactory() {
	return enginePrefFactory;
}
public static void setEnginePrefFactory(EnginePrefsItf engPrefFct) {
	GlobalFactoriesPool.enginePrefFactory = engPrefFct;
}
	public static IWefiSettingChanger getSettingChangerFactory() {
		return m_settingChangerFactory;
	}
	public static void setSettingChangerFactory(IWefiSettingChanger setChgFct) {
		GlobalFactoriesPool.m_settingChangerFactory = setChgFct;
	}
	/**
	 *  Clears the engine preferences factory
	 */
	public static void destroyEnginePrefFactory() {
		GlobalFactoriesPool.enginePrefFactory = null;
	}
	/**
	 *  Destroys the GlobalFactoriesPool; only the engine preferences factory is cleared
	 */
	public static void destroyGlobalFactoriesPool() {
		GlobalFactoriesPool.enginePrefFactory = null;
	}
   
}
