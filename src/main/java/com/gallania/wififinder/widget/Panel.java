package com.gallania.wififinder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A panel of the map screen's header; the map keeps a field of this type only.
 */
public class Panel extends LinearLayout {

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
