package com.amazon.device.iap.internal;

/**
 * Where the SDK's log lines go; ProductionLogger is the one in use.
 */
public interface LogListener {
   void logError(String tag, String message);

   /**
    * Pairs with logTrace, so a caller can check before it builds a trace line.
    */
   boolean isTraceEnabled();

   void logTrace(String tag, String message);

   boolean isErrorEnabled();
}
