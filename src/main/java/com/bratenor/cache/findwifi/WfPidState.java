/*
 * Holds the last update time and file status for one pid, with a toString for log lines.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TFileStatus;

/**
 * Contains knowledge for single pid.
 */
public class WfPidState implements WfUnknownItf 
{
   public long                mLastUpdate;   // last update time
   public Integer             mPid;
   /**
    * Always overwritten by the constructor with the status passed to Create.
    */
   public TFileStatus         mFileStatus = TFileStatus.FST_FILE_NOT_UPDATED;

   public static WfPidState  Create(int pid, long lastUpdate, TFileStatus status)
   {
      // Create takes an int, so the stored pid is never null when built this way.
      Integer  pidObj = new Integer(pid);
      WfPidState self = new WfPidState(pidObj, lastUpdate, status);
      return self;
   }
   
   private WfPidState(Integer pid, long lastUpdate, TFileStatus status)
   {
      mPid = pid;
      mLastUpdate = lastUpdate;
      mFileStatus = status;
   }
   
   public String toString()
   {
      StringBuilder   sb;
      sb = new StringBuilder();
      // For example, pid 12 with lastUpdate 0 gives "pid=12, lastUpdate=0, fileStatus=" followed
      // by the status's string form.
      sb.append("pid=").append(mPid.intValue()).append(", lastUpdate=").append(mLastUpdate).append(", fileStatus=").append(mFileStatus);
      return  sb.toString();
   }
}
