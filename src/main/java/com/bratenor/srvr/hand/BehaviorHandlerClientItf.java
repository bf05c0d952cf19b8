/*
 * Marker callback type for BehaviorHandler with no methods of its own.
 */
package com.bratenor.srvr.hand;

public interface BehaviorHandlerClientItf extends HandlerBaseClientItf
{
}
