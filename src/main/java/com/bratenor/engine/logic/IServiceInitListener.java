/*
 * Callback that receives a Context and engine events listener when service initialisation
 * finishes.
 */
package com.bratenor.engine.logic;

import android.content.Context;

import com.bratenor.engine.EngineEventsLstnr;

public interface IServiceInitListener
{
	void onInitFinished(Context context, EngineEventsLstnr engineEvents);
}
