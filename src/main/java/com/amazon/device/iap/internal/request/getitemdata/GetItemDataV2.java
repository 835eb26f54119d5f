/*
 * Item-data task for command version 2.0, the first task the item-data responder runs.
 */
package com.amazon.device.iap.internal.request.getitemdata;

import com.amazon.device.iap.internal.request.RequestResponder;

import java.util.Set;

public final class GetItemDataV2 extends GetItemDataTask {
   public GetItemDataV2(RequestResponder responder, Set<String> inSkus) {
      super(responder, "2.0", inSkus);
   }
}
