/*
 * Mutable int holder; T is never used, so it only tags types.
 */
package com.bratenor.cache.qual.param;

public class QInt<T> {
	public int m;

	public QInt(){
		m = 0;
	}

	public QInt(int _value){
		m = _value;
	}
}
