/*
 * Two traffic directions, receive and transmit, each carrying a fixed integer code.
 */
package com.bratenor.engine.statistics;

public enum TrafficType
{
	RX(0),
	TX(1);
	
	private TrafficType(int val) { m_value = val; }
	
	public int value() { return m_value; }
	
	private int m_value;
}
