package com.amazon.device.iap.internal.request;

import com.amazon.android.Kiwi;
import com.amazon.android.framework.task.command.AbstractCommandTask;
import com.amazon.android.licensing.LicenseFailurePromptContentMapper;
import com.amazon.device.iap.a.d.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * One remote command queued in the command pipeline and tied to its responder. The params always
 * start with requestId and sdkVersion.
 */
public abstract class BaseRequestTask extends AbstractCommandTask {
   private final RequestResponder requestResponder;
   private final Map<String, Object> params;
   private final String requestId;
   private final String commandName;
   private final String version;
   private BaseRequestTask onSuccess;
   private boolean active;
   private BaseRequestTask onFailure;
   private final LicenseFailurePromptContentMapper mapper = new LicenseFailurePromptContentMapper();
   private boolean retryable = false;

   public BaseRequestTask(RequestResponder responder, String command, String ver) {
      requestResponder = responder;
      requestId = responder.getRequestId().toString();
      commandName = command;
      version = ver;
      // Subclasses add entries through putParam, and an entry with the same key replaces the
      // earlier one.
      params = new HashMap();
      params.put("requestId", requestId);
      params.put("sdkVersion", "2.0.61.0");
      active = true;
      onSuccess = null;
      onFailure = null;
   }

   /**
    * Returns this so the setter can be chained after construction.
    */
   public BaseRequestTask setRetryable(boolean isRetryable) {
      retryable = isRetryable;
      return this;
   }

   /**
    * Only queues the task; the pipeline runs it later.
    */
   public void execute() {
      Kiwi.addCommandToCommandTaskPipeline(this);
   }

   /**
    * Sets the success follow-up, separate from the failure task set by setOnFailure.
    */
   public void setCallback(BaseRequestTask callback) {
      onSuccess = callback;
   }

   protected void putParam(String key, Object param) {
      params.put(key, param);
   }

   protected RequestResponder getRequestResponder() {
      return requestResponder;
   }

   public void setOnFailure(BaseRequestTask task) {
      onFailure = task;
   }

   protected void setActive(boolean isActive) {
      active = isActive;
   }

   protected Map<String, Object> getParams() {
      return params;
   }

   @Override
   public String getCommandName() {
      return commandName;
   }

   @Override
   public String getCommandVersion() {
      return version;
   }

   @Override
   public Map<String, Object> getCommandData() {
      return params;
   }

   @Override
   public boolean isExecutionNeeded() {
      return active;
   }

   /**
    * Stores the answer, then runs the success follow-up if one is set, else hands the responder
    * its response.
    */
   @Override
   public void onCommandSuccess(Map<String, Object> result) {
      storeResult(result);
      if (onSuccess != null) {
         onSuccess.execute();
      } else {
         handOnToResponder();
      }
   }

   /**
    * Runs the failure task (the fallback) if one is set, else stores the failure and hands the
    * responder its response.
    */
   @Override
   public void onCommandFailure(String reason) {
      c_2.a(RequestResponder.TAG, commandName + " " + version + " failed: " + reason);
      if (onFailure != null) {
         onFailure.execute();
      } else {
         storeFailure();
         handOnToResponder();
      }
   }

   /**
    * The family's handling of the billing service's answer; nothing by default.
    */
   protected void storeResult(Map<String, Object> result) {
   }

   /**
    * The family's handling of a failure that no fallback follows; nothing by default.
    */
   protected void storeFailure() {
   }

   /**
    * A task that ends the chain overrides this, so that a response is not posted again.
    */
   protected void handOnToResponder() {
      requestResponder.execute();
   }
}
