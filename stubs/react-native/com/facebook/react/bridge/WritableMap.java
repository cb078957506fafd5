// Stand-in for React Native's WritableMap: a JavaScript object that native code builds.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putString(String key, String value);

  void putInt(String key, int value);

  void putArray(String key, ReadableArray value);
}
