/*
 * Callback that receives a successful registration's cnc, chosen ids and server id.
 */
package com.bratenor.srvr.hand;

public interface RegisterHandlerClientItf extends HandlerBaseClientItf
{
    void RegisterHandler_OnResults(
            int cnc,
            String uniqueId,
            String mobileEquipmentId,
            String serverId);
}
