package com.amazon.device.iap.internal.request.purchaseresponse;

import com.amazon.device.iap.internal.request.BaseRequestTask;
import com.amazon.device.iap.internal.request.RequestResponder;

/**
 * Sends the "purchase_response" command. Subclasses choose only the version.
 */
abstract class PurchaseResponseTask extends BaseRequestTask {
   PurchaseResponseTask(RequestResponder requestResponder, String version) {
      super(requestResponder, "purchase_response", version);
   }
}
