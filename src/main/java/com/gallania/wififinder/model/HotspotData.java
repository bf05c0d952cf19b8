package com.gallania.wififinder.model;

import java.util.List;

/**
 * This entity holds the hotspots response list.
 */
public class HotspotData {

  /**
   * Shared static list; null until assigned and visible to every caller in the process.
   */
  public static List<WFFWeAndSFSearchResponse> sHotspotList = null;
}
