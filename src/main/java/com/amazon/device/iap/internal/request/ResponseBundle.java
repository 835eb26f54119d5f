/*
 * Holds one request's results as key-value pairs in a HashMap. The response object is stored under
 * "RESPONSE", and getResponse() returns null if nothing was put there.
 */
package com.amazon.device.iap.internal.request;

import java.util.HashMap;
import java.util.Map;

public class ResponseBundle {
   public final Map<String, Object> responses;

   public ResponseBundle() {
      responses = new HashMap();
   }

   public Object getResponse() {
      return responses.get("RESPONSE");
   }

   public Object get(String key) {
      return responses.get(key);
   }

   public void put(String key, Object value) {
      responses.put(key, value);
   }
}
