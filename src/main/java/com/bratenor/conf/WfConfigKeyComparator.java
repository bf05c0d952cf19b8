/*
 * Orders config keys by comparing their full path strings lexicographically, so sorting places
 * "a/b" before "a/c" and a parent such as "a" before its children.
 */
package com.bratenor.conf;

import java.util.Comparator;

class WfConfigKeyComparator implements Comparator<WfConfigKeyItf> {

    public static WfConfigKeyComparator Create()
    {
        WfConfigKeyComparator self = new WfConfigKeyComparator();
        return self;
    }

    @Override
    public int compare(WfConfigKeyItf key1, WfConfigKeyItf key2)
    {
        String s1 = key1.GetFullPath();
        String s2 = key2.GetFullPath();
        return s1.compareTo(s2);
    }

    private WfConfigKeyComparator()
    {
    }
}
