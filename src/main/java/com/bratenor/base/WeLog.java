/*
 * Static logging front end that forwards every call to one shared LogChannel. setLog may install a
 * channel at any time. If none is set when a log method runs, a WeFiSimpleLogger tagged with TAG
 * is created then and kept for later calls.
 */
package com.bratenor.base;

public class WeLog {
   private final static String TAG = "WeANDSF";
   private static LogChannel s_log;
   
   /**
    * Passing null makes the next log call fall back to a new default logger.
    */
   public static void setLog (LogChannel log)
   {
      s_log = log;
   }
   
   public static void ex(Throwable t, Object... args)
   {
      if (s_log == null) s_log = new WeFiSimpleLogger(TAG);
      s_log.ex(t, args);
   }

   public static void e(Object... args)
   {
      if (s_log == null) s_log = new WeFiSimpleLogger(TAG);
      s_log.e(args);
   }


   public static void w(Object... args)
   {
      if (s_log == null) s_log = new WeFiSimpleLogger(TAG);
      s_log.w(args);
   }


   public static void i(Object... args)
   {
      if (s_log == null) s_log = new WeFiSimpleLogger(TAG);
      s_log.i(args);
   }

   public static void d(Object... args)
   {
      if (s_log == null) s_log = new WeFiSimpleLogger(TAG);
      s_log.d(args);
   }

   public static void ds(Object... args)
   {
      if (s_log == null) s_log = new WeFiSimpleLogger(TAG);
      s_log.ds(args);
   }

   public static void v(Object... args)
   {
      if (s_log == null) s_log = new WeFiSimpleLogger(TAG);
      s_log.v(args);
   }
}
