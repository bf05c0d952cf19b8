/*
 * Mutable float holder; T is never used, so it only tags types.
 */
package com.bratenor.cache.qual.param;

public class QFloat<T> {
	public float m;

	public QFloat(){
		m = 0;
	}

	public QFloat(float _value){
		m = _value;
	}
}
