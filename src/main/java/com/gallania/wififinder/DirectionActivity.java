package com.gallania.wififinder;

import com.gallania.wififinder.views.CustomActivity;

/**
 * Adds nothing to CustomActivity. PlacesAutoCompleteAdapter tells this screen apart from the map,
 * which has a search button of its own.
 */
public class DirectionActivity extends CustomActivity {
}
