/*
 * Base for receivers that each listen to one intent action. The constructor builds the
 * IntentFilter and a log tag from the action name, and register and unregister go through the
 * application context. onReceive gets extra data from the subclass, drops events it marks as
 * ignorable and passes the rest to inReceive. With an executor, inReceive runs on its thread pool
 * inside a WeFiBroadcastRunnable; without one it runs inline.
 */
package com.bratenor.infra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public abstract class WeFiBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Shared by all subclasses and incremented on each onReceive, it numbers events so that one
	 * broadcast's log lines can be matched.
	 */
	static private int s_counter = 0;

	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	protected final String CLASS_NAME = getClass().getName();

	protected static final String ACTION_START = "+~+~";

	protected static final String ACTION_END = "-~-~";

	/**
	 * Carries one broadcast's context, intent, extra data and number onto the executor, and logs
	 * before and after the inReceive call.
	 */
	class WeFiBroadcastRunnable extends WeFiRunnable
	{
		private Context m_ctx;

		private Intent m_intnt;

		private BroadcastExtraData m_extraData;

		private long m_id;

		@Override
		public void onRun() throws Exception
		{
			String logData = "null";

			if (m_extraData != null) {
				logData = m_extraData.toString();
			}

			LOG.i("[+[+[+ (" + m_id, ") ", logData, " ", LOG_STR, " +]+]+]");

			inReceive(m_ctx, m_intnt, m_extraData);

			LOG.i("[-[-[- (" + m_id, ") ", logData, " ", LOG_STR, " -]-]-]");
		}

		WeFiBroadcastRunnable(String actionName, Context context, Intent intent,
				BroadcastExtraData extraData, int id)
		{
			super(m_executor, actionName);

			m_ctx = context;
			m_intnt = intent;
			m_extraData = extraData;
			m_id = id;
		}
	};

	public void unregister(Context ctx)
	{
		try {
			LOG.d("Unregistering: ", LOG_STR);

			// Uses the application context, the same one register uses; a failure such as
			// unregistering twice is only logged as a warning.
			Context gctx = ctx.getApplicationContext();

			gctx.unregisterReceiver(this);
		}
		catch (Exception e) {
			LOG.w("Error in WeFiBroadcastReceiver.unregister: ", e.toString());
		}

	}

	protected PoolExecutor m_executor;

	protected final IntentFilter INTENT_FILTER;	///< Intent Filter - generated for specific action by the ctor

	protected final String LOG_STR; //< ID for logging Broadcast actions

	public WeFiBroadcastReceiver(String intentName, PoolExecutor executor)
	{
		String logStr = null;

		IntentFilter intntFltr = null;

		try {
			m_executor = executor;

			if (intentName != null) {
				intntFltr = new IntentFilter();

				intntFltr.addAction(intentName);

				// For example, WIFI_STATE_ACTION gives the log tag WIFI_STATE; a null intentName
				// leaves both the filter and the tag null.
				logStr = intentName.replace("_ACTION", "");
			}
		}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e, "intentName=", intentName);
		}

		INTENT_FILTER = intntFltr;

		LOG_STR = logStr;
	}

	protected abstract BroadcastExtraData getExtraData(Context context, Intent intent);

	protected abstract void inReceive(Context context, Intent intent,
			BroadcastExtraData extraData);

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Uri intentData = null;

		Bundle intentExtras = null;

		s_counter++;

		String logData = "null";

		String intentDataStr = "";

		try {
			if (intent != null) {
				intentData = intent.getData();

				intentExtras = intent.getExtras();
			}

			// Building this string is guarded, so a failing toString on the intent or its extras
			// only loses the log text, not the dispatch.
			intentDataStr = BaseUtil.buildStr("(", s_counter, ") ", intent, " [", intentData, ",",
					intentExtras, "] ");
		}
		catch (Exception e) {
			LOG.e("error creating intentData: ", e.getMessage());
		}

		LOG.d(ACTION_START, intentDataStr, " :: ", this.getClass().getName(), ACTION_START);

		try {
			BroadcastExtraData extraData = getExtraData(context, intent);

			if (extraData != null) {
				logData = extraData.toString();

				// An ignored event returns before any runnable exists, so inReceive never runs and
				// the ACTION_END line is not logged.
				if (extraData.ignoreThisEvent()) {
					LOG.i("<<< {IGNORING} ", logData, " ", LOG_STR, " >>>");

					return;
				}
			}

			LOG.i("<<< (" + s_counter, ") ", logData, " ", LOG_STR, " >>>");

			WeFiBroadcastRunnable bcRnbl = new WeFiBroadcastRunnable(LOG_STR, context, intent,
					extraData, s_counter);

			// with an executor the broadcast is handled on the thread pool
			if (m_executor != null) {
				bcRnbl.submitOnThreadPool();
			}
			else {
				bcRnbl.run();
			}
		}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e, "logData=", logData);
		}

		LOG.d(ACTION_END, intentDataStr, ACTION_END);
	}

	public IntentFilter getIntentFilter()
	{
		return INTENT_FILTER;
	}

	public Intent register(Context ctx)
	{
		Intent retVal = null;

		try {
			// Returns the current sticky intent matching the filter, or null; an exception is
			// reported and also yields null.
			retVal = ctx.getApplicationContext().registerReceiver(
					this,
					getIntentFilter());
		}
		catch (Exception e) {
			String msg = "null";

			if (ctx != null) {
				msg = ctx.toString();
			}

			ErrorReportsMngr.errorReport(e, "Context=", msg);
		}

		return retVal;
	}

}
