// Stand-in for React Native's ReactInstanceManager: creates the native modules from the packages,
// initializes them, forwards the host's lifecycle to them and finds them by their JavaScript name.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final ReactApplicationContext reactContext;
  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();

  /**
   * Everything is built here at once; React Native builds its context in the background.
   */
  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    reactContext = new ReactApplicationContext(application);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        nativeModules.put(module.getName(), module);
      }
    }
    for (NativeModule module : nativeModules.values()) {
      module.initialize();
    }
  }

  public ReactContext getCurrentReactContext() {
    return reactContext;
  }

  public Collection<NativeModule> getNativeModules() {
    return nativeModules.values();
  }

  /** The module that JavaScript reaches as NativeModules[name], or null. */
  public NativeModule getNativeModule(String name) {
    return nativeModules.get(name);
  }

  public void onHostResume(Activity activity) {
    reactContext.onHostResume(activity);
  }

  public void onHostPause() {
    reactContext.onHostPause();
  }

  public void onHostDestroy() {
    reactContext.onHostDestroy();
  }

  void destroy() {
    for (NativeModule module : nativeModules.values()) {
      module.onCatalystInstanceDestroy();
    }
  }
}
