/*
 * Purchase task for command version 1.0, the fallback run when the 2.0 task fails.
 */
package com.amazon.device.iap.internal.request.purchaseitem;

import com.amazon.device.iap.internal.request.RequestResponder;

public final class PurchaseItemV1 extends PurchaseItemTask {
   public PurchaseItemV1(RequestResponder requestResponder, String inSku) {
      super(requestResponder, "1.0", inSku);
   }
}
