package com.amazon.device.iap.logging;

public final class ArgumentValidator {
   private ArgumentValidator() {
   }

   /**
    * Throws IllegalArgumentException naming the argument when it is null.
    */
   public static void validateNotNull(Object argument, String name) {
      // Fails fast and names the argument, e.g. "sku must not be null".
      if (argument == null) {
         throw new IllegalArgumentException(name + " must not be null");
      }
   }
}
