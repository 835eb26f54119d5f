/*
 * Item-data task for command version 1.0, the fallback run when the 2.0 task fails.
 */
package com.amazon.device.iap.internal.request.getitemdata;

import com.amazon.device.iap.internal.request.RequestResponder;

import java.util.Set;

public final class GetItemDataV1 extends GetItemDataTask {
   public GetItemDataV1(RequestResponder responder, Set<String> inSkus) {
      super(responder, "1.0", inSkus);
   }
}
