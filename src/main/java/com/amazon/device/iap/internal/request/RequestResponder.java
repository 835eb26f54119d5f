/*
 * Holds one request's id and its response bundle, starts the request's task chain, and posts the
 * finished response to the app's purchasing listener. complete() runs the first task of the chain
 * if one was set, and runs execute() otherwise. Concrete responders override execute() to read the
 * stored response and pass it to sendResponse or postResponse.
 */
package com.amazon.device.iap.internal.request;

import android.content.Context;
import android.os.Handler;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.internal.SdkRegistry;
import com.amazon.device.iap.logging.ArgumentValidator;
import com.amazon.device.iap.a.d.c_2;
import com.amazon.device.iap.model.RequestId;

public class RequestResponder {
   static final String TAG = "c";
   private final RequestId requestId;
   private final ResponseBundle responseData;
   private BaseRequestTask callback;

   public RequestResponder(RequestId requestId) {
      this.requestId = requestId;
      this.responseData = new ResponseBundle();
      callback = null;
   }

   protected void setCallback(BaseRequestTask callback) {
      this.callback = callback;
   }

   protected void sendResponse(final Object response) {
      postResponse(response, null);
   }

   /**
    * The listener is called on the context's main looper rather than on the thread that finished
    * the command. The callback task goes to the ResponseDispatcher together with the response. If
    * the registry has no context or no listener, the response is only logged and then dropped.
    */
   protected void postResponse(final Object response, final BaseRequestTask callback) {
      ArgumentValidator.validateNotNull(response, "response");

      final Context context = SdkRegistry.getInstance().getContext();
      final PurchasingListener purchasingListener = SdkRegistry.getInstance().getPurchasingListener();

      if (context != null && purchasingListener != null) {
         final ResponseDispatcher dispatcher = new ResponseDispatcher(this, response, purchasingListener, callback);

         new Handler(context.getMainLooper()).post(dispatcher);
      } else {
         c_2.a(TAG, "PurchasingListener is not set. Dropping response: " + response);
      }
   }

   // Concrete responders override this; the base version must not be reached.
   public void execute() {
      throw null;
   }

   public RequestId getRequestId() {
      return requestId;
   }

   public ResponseBundle getResponseData() {
      return responseData;
   }

   /**
    * Starts a request. When a chain is set, its first task runs, and a task that ends the chain
    * later reaches execute() through handOnToResponder. When no chain is set, execute() runs at
    * once.
    */
   public void complete() {
      if (callback != null) {
         callback.execute();
      } else {
         execute();
      }
   }

}
