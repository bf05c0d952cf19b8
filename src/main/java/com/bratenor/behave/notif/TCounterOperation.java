/*
 * Counter operations used by CustomCounterOperation: set, increase or decrease.
 */
package com.bratenor.behave.notif;

public enum TCounterOperation 
{
	CCO_SET,      
	CCO_INCREASE, 
	CCO_DECREASE 
}
