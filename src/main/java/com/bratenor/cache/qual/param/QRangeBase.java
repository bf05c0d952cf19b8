/*
 * Int min and max pair, stored exactly as given; both start at 0 otherwise.
 */
package com.bratenor.cache.qual.param;

public class QRangeBase {
	public int min;
	public int max;

	protected QRangeBase(){
		min = max = 0;
	}

	protected QRangeBase(int _min, int _max){
		min = _min; max = _max;
	}

	protected void BaseCopy(QRangeBase other){
		min = other.min;
		max = other.max;
	}
}
