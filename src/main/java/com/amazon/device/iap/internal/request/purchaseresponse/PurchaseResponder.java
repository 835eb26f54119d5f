/*
 * Fetches a purchase result through a version 2.0 task that falls back to version 1.0. It then
 * posts the stored PurchaseResponse together with a fulfillment task. A failure stores no
 * response, so in that case execute() returns early and nothing is posted.
 */
package com.amazon.device.iap.internal.request.purchaseresponse;

import com.amazon.device.iap.internal.request.RequestResponder;
import com.amazon.device.iap.internal.request.fulfillment.FulfillmentNotifier;
import com.amazon.device.iap.internal.request.fulfillment.FulfillmentTask;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;

public final class PurchaseResponder extends RequestResponder {
   public PurchaseResponder(RequestId requestId) {
      super(requestId);
      final PurchaseResponseV2 response = new PurchaseResponseV2(this);

      response.setOnFailure(new PurchaseResponseV1(this));

      setCallback(response);
   }

   @Override
   public void execute() {
      final PurchaseResponse response = (PurchaseResponse)getResponseData().getResponse();

      if (response == null) {
         return;
      }

      final Receipt receipt = response.getReceipt();
      // The receipt is null when the answer had no sku. The fulfillment task is told whether a
      // receipt exists.
      final boolean receiptSuccessfullySent = receipt != null;
      final FulfillmentTask fulfillmentTask = new FulfillmentTask(this, receiptSuccessfullySent);

      // Only ENTITLED and SUBSCRIPTION receipts get a FulfillmentNotifier as the fulfillment
      // task's fallback. Other product types, and a missing receipt, get no fallback.
      if (receiptSuccessfullySent && (ProductType.ENTITLED == receipt.getProductType() || ProductType.SUBSCRIPTION == receipt
         .getProductType())) {
         fulfillmentTask.setOnFailure(new FulfillmentNotifier(this, getRequestId().toString()));
      }

      postResponse(response, fulfillmentTask);
   }
}
