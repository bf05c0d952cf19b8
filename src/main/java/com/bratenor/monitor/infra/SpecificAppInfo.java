package com.bratenor.monitor.infra;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.sql.Timestamp;

/**
 * Per-application settings and hooks used by the log listener and the mail task.
 */
public interface SpecificAppInfo {

    public String getLogTag();

    public Context getContext();

    public File getLogDirectory();

    public File getZipDirectory();

    public boolean shouldAttachFile();

    /**
     * Indicates as many log files would be kept on the device.<br>
     * @return number of files in zip format to keep locally
     */
    public int getMaxLogFiles();

    public void sendLogMail(File[] filesLoggerPath);

    public void sendLogMail(Handler handler, File[] filesLoggerPath);

    public void beforeStopService();

    public String getMailAddress();

    public String[] getMailCCAddressList();

    public String getMailSubject();

    public String getMailBody();

    public Timestamp getActivationTime();
    public int checkAliveIntervalInMinutes();
    public int getRunDuration();
    /**
     * Upper limit on the number of merged log archives kept in the zip directory; older ones are
     * removed first.
     */
    public int getMaxZipFiles();
}
