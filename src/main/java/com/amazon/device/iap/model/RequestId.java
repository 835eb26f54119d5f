package com.amazon.device.iap.model;

import java.util.UUID;

/**
 * Identifies one request; every new RequestId is unique.
 */
public final class RequestId {
   /**
    * Random for each instance. Without an equals override, RequestIds compare by identity, not by
    * this string.
    */
   private final String id = UUID.randomUUID().toString();

   @Override
   public String toString() {
      return id;
   }
}
