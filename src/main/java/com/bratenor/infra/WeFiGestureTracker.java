/*
 * Turns touch events on a view into a single callback for horizontal swipes. onTouch feeds each
 * event to a lazily created GestureDetector, which calls back onFling. onFling calls executeAction
 * when the motion is far and fast enough in either horizontal direction. The subclass's
 * onTouchResult then decides what onTouch returns: the detector's own result, its opposite, or a
 * fixed value.
 */
package com.bratenor.infra;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

/**
 * Code that can help from anywhere to track Gesture on some view
 * 
 * 
 */
public abstract class WeFiGestureTracker implements GestureDetector.OnGestureListener, View.OnTouchListener
{

	private static final int SWIPE_MAX_OFF_PATH = 250;

	private static final int SWIPE_MIN_DISTANCE = 120;

	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UTILS);

	public abstract void executeAction();

	public abstract OnTouchResults onTouchResult();

	private GestureDetector m_gesture;

	private GestureDetector gd()
	{
		if (m_gesture == null) {
			// The detector is built on the first touch and reused, so its gesture state carries
			// across events.
			m_gesture = new GestureDetector(this);
		}

		return m_gesture;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try {
			LOG.d("WeFiGestureTracker.onFling: e1=", e1, ", e2=", e2, ", vX=", velocityX,
					", vY=", velocityY);

			// A fling that drifts 250 pixels or more vertically is not a horizontal swipe; for
			// example, a move from y=100 to y=400 is rejected before the distance checks.
			if (Math.abs(e1.getY() - e2.getY()) >= SWIPE_MAX_OFF_PATH) {
				return false;
			}

			// right to left swipe
			if (e1.getX() - e2.getX() >= SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {
				executeAction();
			}
			else if (e2.getX() - e1.getX() >= SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {
				executeAction();
			}
		}
		catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onTouch(View source, MotionEvent event)
	{
		boolean retVal = false;

		try {
			LOG.v("WeFiGestureTracker.onTouch: event=", event);

			retVal = gd().onTouchEvent(event);

			OnTouchResults tc = onTouchResult();

			if (tc == OnTouchResults.CALCULATED_DEFAULT_FALSE
					|| tc == OnTouchResults.CALCULATED_DEFAULT_TRUE) {
				return retVal;
			}

			if (tc == OnTouchResults.CALCULATED_OPPOSITE_DEFAULT_FALSE
					|| tc == OnTouchResults.CALCULATED_OPPOSITE_DEFAULT_TRUE) {
				return !retVal; // note that return value is opposite from
								// original
			}
		}
		catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}

		// Reached for any other OnTouchResults value or after an exception, and returns that
		// value's fixed val().
		return onTouchResult().val();
	}
}
