/*
 * Runs on the main looper once posted. It passes the response to the listener method that matches
 * its runtime type, then starts the follow-up task, so the next billing command is sent only after
 * the listener has returned. A response of neither type reaches no listener method, yet the
 * follow-up still runs.
 */
package com.amazon.device.iap.internal.request;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.a.d.c_2;
import com.amazon.device.iap.model.ItemDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;

/**
 * Posted on the main looper by RequestResponder: hands the response to the listener method for
 * its type, then executes the follow-up task, if any.
 */
final class ResponseDispatcher implements Runnable {
   private final RequestResponder responder;
   private final Object response;
   private final PurchasingListener purchasingListener;
   private final BaseRequestTask followUp;

   ResponseDispatcher(RequestResponder responder, Object response, PurchasingListener purchasingListener,
                      BaseRequestTask followUp) {
      this.responder = responder;
      this.response = response;
      this.purchasingListener = purchasingListener;
      this.followUp = followUp;
   }

   @Override
   public void run() {
      c_2.a(RequestResponder.TAG, "Delivering the response to request " + responder.getRequestId());
      if (response instanceof ItemDataResponse) {
         purchasingListener.onItemDataResponse((ItemDataResponse)response);
      } else if (response instanceof PurchaseResponse) {
         purchasingListener.onPurchaseResponse((PurchaseResponse)response);
      }
      // Null when the request has no next step; running it after the listener call orders that
      // command behind delivery.
      if (followUp != null) {
         followUp.execute();
      }
   }
}
