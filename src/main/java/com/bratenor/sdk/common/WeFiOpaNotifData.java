/*
 * Holds the id, text, title and clearable flag of a notification as a mutable bean, with a
 * field-by-field copy method and a semicolon-separated string form.
 */
package com.bratenor.sdk.common;

import com.bratenor.base.BaseUtil;

public class WeFiOpaNotifData
{
    private int m_id;
    private String m_text;
    private String m_title ;
    private boolean m_clearable;

    public WeFiOpaNotifData() {
    }

    public void setId(int id) {
        m_id = id;
    }

    public int getId() {
        return m_id;
    }

    public void setText(String text) {
        m_text = text;
    }

    public String getText() {
        return m_text;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    public String getTitle() {
        return m_title;
    }

    public void setClearable(boolean b) {
        m_clearable = b;
    }
    
    public boolean getClearable() {
        return m_clearable;
    }

    /**
     * Builds a new instance with the same four values; the strings are the same String objects,
     * which cannot change.
     */
    public WeFiOpaNotifData shllowClone(){
    	
    	WeFiOpaNotifData newOpaNotif = new WeFiOpaNotifData(); 

    	newOpaNotif.m_id = m_id;
        newOpaNotif.m_text = m_text;
        newOpaNotif.m_title = m_title;
        newOpaNotif.m_clearable = m_clearable;
        
        return newOpaNotif;
    }

    @Override
    public String toString() {
        // Passes the fields to buildStr in id, text, title, clearable order with ";" between them.
        return BaseUtil.buildStr(m_id , ";", m_text , ";", m_title , ";", m_clearable);
    }
}
