package com.gallania.wififinder.widget;

import android.widget.RelativeLayout;

import com.gallania.wififinder.controllers.UiState;

/**
 * Told by the connection status widget of each UI state that it shows, with its status container.
 */
public interface StatusListener {

    void updateUiStatus(UiState uiState, RelativeLayout statusContainer);
}
