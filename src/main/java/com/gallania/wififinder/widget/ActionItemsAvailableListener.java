package com.gallania.wififinder.widget;

/**
 * Told by the connection status widget whether it shows any action (connect, sign in, tag).
 */
public interface ActionItemsAvailableListener {

    void updatePanelWidget(boolean isActionItemAvailable);
}
