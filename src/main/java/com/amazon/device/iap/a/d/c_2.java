/*
 * Static helpers that pass a tag and message to the object returned by e_2.c(), but only when that
 * object reports the matching trace or error level as enabled.
 */
package com.amazon.device.iap.a.d;

import com.amazon.device.iap.a.e_2;

public class c_2 {
   public static void a(String tag, String message) {
      if(a()) {
         e_2.c().logTrace(tag, message);
      }

   }

   public static boolean a() {
      return e_2.c().isTraceEnabled();
   }

   public static void b(String tag, String message) {
      if(b()) {
         e_2.c().logError(tag, message);
      }

   }

   public static boolean b() {
      return e_2.c().isErrorEnabled();
   }
}
