/*
 * Extends HandlerBaseClientItf without adding any members.
 */
package com.bratenor.srvr.hand;

public interface TopologyHandlerClientItf extends HandlerBaseClientItf
{
}
