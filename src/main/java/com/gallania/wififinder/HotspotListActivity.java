/*
 * A screen with no members of its own beyond CustomActivity.
 */
package com.gallania.wififinder;

import com.gallania.wififinder.views.CustomActivity;

public class HotspotListActivity extends CustomActivity {
}
