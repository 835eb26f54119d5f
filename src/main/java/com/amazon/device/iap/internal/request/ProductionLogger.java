/*
 * Sends the SDK's error and trace messages to one shared KiwiLogger, putting the tag in front of
 * each message. Callers can check the KiwiLogger flags through isErrorEnabled and isTraceEnabled
 * before they build a message.
 */
package com.amazon.device.iap.internal.request;

import com.amazon.android.framework.util.KiwiLogger;
import com.amazon.device.iap.internal.LogListener;

public class ProductionLogger implements LogListener {
   private static KiwiLogger logger = new KiwiLogger("In App Purchasing SDK - Production Mode");

   /**
    * Tag "c" and message "failed" give "c: failed".
    */
   private static String formatMessage(String tag, String message) {
      return tag + ": " + message;
   }

   @Override
   public void logError(String tag, String message) {
      logger.error(formatMessage(tag, message));
   }

   @Override
   public boolean isTraceEnabled() {
      return KiwiLogger.TRACE_ON;
   }

   @Override
   public void logTrace(String tag, String message) {
      logger.trace(formatMessage(tag, message));
   }

   @Override
   public boolean isErrorEnabled() {
      return KiwiLogger.ERROR_ON;
   }
}
