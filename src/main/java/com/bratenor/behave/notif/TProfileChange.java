/*
 * Lists the two profile changes: a profile created or removed.
 */
package com.bratenor.behave.notif;

public enum TProfileChange
{
    PFC_PROFILE_CREATED,
    PFC_PROFILE_REMOVED,
    }; // TProfileChange
