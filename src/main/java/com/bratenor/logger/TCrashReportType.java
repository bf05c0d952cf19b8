package com.bratenor.logger;

/**
 * Tells the logger what triggered a crash report.
 */
public enum TCrashReportType 
{
    // A crash report that is sent upon exception catched
    CRT_EXCEPTION,
    // A crash report that is sent upon a request from a developer
    CRT_DEVELOPER
}
