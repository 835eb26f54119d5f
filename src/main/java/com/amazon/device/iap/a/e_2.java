/*
 * Gives the whole SDK one shared LogListener, a ProductionLogger created when the class loads,
 * through c().
 */
package com.amazon.device.iap.a;

import com.amazon.device.iap.internal.LogListener;
import com.amazon.device.iap.internal.request.ProductionLogger;

/**
 * Holds the SDK's log listener.
 */
public final class e_2 {
   private static final LogListener logListener = new ProductionLogger();

   private e_2() {
   }

   public static LogListener c() {
      return logListener;
   }
}
