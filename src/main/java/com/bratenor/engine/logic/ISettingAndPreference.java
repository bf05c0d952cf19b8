/*
 * Merges setting changing and engine preferences into one type with no members of its own.
 */
package com.bratenor.engine.logic;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.sdk.common.IWefiSettingChanger;

public interface ISettingAndPreference extends IWefiSettingChanger, EnginePrefsItf
{

}
