/*
 * Integer min/max range; T only tags the type, and copying goes through BaseCopy.
 */
package com.bratenor.cache.qual.param;

public class QRange<T> extends QRangeBase {
	public QRange(){
	}

	public QRange(int _min, int _max){
		super(_min,_max);
	}

	public QRange(QRange<T> other){
		Copy(other);
	}

	public void Copy(QRange<T> other){
		BaseCopy(other);
	}
}
