/*
 * Public data view giving a UGM status and a category; NaiveAccessPoint returns null for it.
 */
package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCategory;

public interface WfPublicDataItf extends WfUnknownItf {
    public TUgmStatus GetUgmStatus();
    public TCategory GetCategory();
}
