// Stand-in for React Native's ReactContext: the app's context plus the host's lifecycle, its current
// activity and the JavaScript side's device event listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike React Native, which sends events to the JavaScript side, getJSModule here gives only
 * RCTDeviceEventEmitter and throws for any other interface, and that emitter's emit calls each
 * listener added through addDeviceEventListener directly on the calling thread.
 */
public class ReactContext extends ContextWrapper {
  private final List<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
  private final List<RCTDeviceEventEmitter> deviceEventListeners = new CopyOnWriteArrayList<>();
  private final RCTDeviceEventEmitter deviceEventEmitter =
      (eventName, data) -> {
        for (RCTDeviceEventEmitter listener : deviceEventListeners) {
          listener.emit(eventName, data);
        }
      };
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.add(listener);
  }

  /** What JavaScript's DeviceEventEmitter.addListener does: each emitted event reaches the listener. */
  public void addDeviceEventListener(RCTDeviceEventEmitter listener) {
    deviceEventListeners.add(listener);
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (jsInterface != RCTDeviceEventEmitter.class) {
      throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
    }
    return jsInterface.cast(deviceEventEmitter);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostDestroy();
    }
    currentActivity = null;
  }
}
