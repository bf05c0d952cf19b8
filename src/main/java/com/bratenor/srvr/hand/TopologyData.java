/*
 * Holds the client local IP pushed through the topology setter, which is null until set.
 */
package com.bratenor.srvr.hand;

import com.bratenor.srvr.DataSetterTopologyItf;

class TopologyData implements DataSetterTopologyItf
{
    public String mClientLocalIp = null;

    public TopologyData()
    {
    }

    @Override
    public void SetClientLocalIp(
            String value)
    {
        mClientLocalIp = value;
    }
}
