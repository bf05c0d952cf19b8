/*
 * Builds a translate animation that moves a view between two points over a given number of
 * milliseconds, with an optional listener.
 */
package com.gallania.wififinder.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	public Animation fromSourceToDest(float fromX, float fromY, float toX,
			float toY, Animation.AnimationListener animListener, int speed) {

		// TranslateAnimation takes fromX, toX, fromY, toY, unlike this method's parameter order.
		Animation fromSourceToDest = new TranslateAnimation(fromX, toX, fromY,
				toY);

		fromSourceToDest.setDuration(speed);

		fromSourceToDest.setFillEnabled(false);

		if (animListener != null) {
			fromSourceToDest.setAnimationListener(animListener);
		}

		return fromSourceToDest;
	}
}
