package com.bratenor.core.loc;

import java.util.Comparator;

/**
 * WiFi tile comparator
 */
public interface WfWiFiTileComparator extends Comparator<WfWiFiTile>
{

}
