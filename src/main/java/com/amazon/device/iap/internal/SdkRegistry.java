package com.amazon.device.iap.internal;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;

/**
 * Holds what the app registered: the context whose main looper delivers responses, and the
 * listener that receives them.
 */
public final class SdkRegistry {
   /**
    * Created eagerly, so there is one registration per process. Each registerListener call
    * replaces both fields.
    */
   private static final SdkRegistry instance = new SdkRegistry();
   private Context context;
   private PurchasingListener purchasingListener;

   private SdkRegistry() {
   }

   public static SdkRegistry getInstance() {
      return instance;
   }

   /**
    * Passing null for both clears the registration. The tests show responses are then dropped,
    * with a log line.
    */
   public void registerListener(Context context, PurchasingListener purchasingListener) {
      this.context = context;
      this.purchasingListener = purchasingListener;
   }

   public Context getContext() {
      return context;
   }

   public PurchasingListener getPurchasingListener() {
      return purchasingListener;
   }
}
