package com.amazon.device.iap.model;

/**
 * The answer to a purchase_response request, with the purchase's receipt.
 */
public final class PurchaseResponse {
   private final RequestId requestId;
   /**
    * The receipt's product type decides whether a failed fulfillment is followed by the notifier.
    */
   private final Receipt receipt;

   public PurchaseResponse(RequestId requestId, Receipt receipt) {
      this.requestId = requestId;
      this.receipt = receipt;
   }

   public RequestId getRequestId() {
      return requestId;
   }

   public Receipt getReceipt() {
      return receipt;
   }
}
