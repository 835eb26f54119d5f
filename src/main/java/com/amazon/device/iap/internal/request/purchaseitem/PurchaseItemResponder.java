/*
 * Sets up the purchase of one sku, running version 2.0 first with version 1.0 as its fallback.
 * execute() does nothing, so this responder posts no response when the chain ends.
 */
package com.amazon.device.iap.internal.request.purchaseitem;

import com.amazon.device.iap.internal.request.RequestResponder;
import com.amazon.device.iap.model.RequestId;

public final class PurchaseItemResponder extends RequestResponder {
   public PurchaseItemResponder(RequestId requestId, String sku) {
      super(requestId);

      final PurchaseItemV2 purchaseItemV2Task = new PurchaseItemV2(this, sku);

      purchaseItemV2Task.setOnFailure(new PurchaseItemV1(this, sku));

      setCallback(purchaseItemV2Task);
   }

   @Override
   public void execute() {}
}
