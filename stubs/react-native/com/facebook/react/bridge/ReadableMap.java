// Stand-in for React Native's ReadableMap: a JavaScript object handed to native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  ReadableArray getArray(String name);

  String getString(String name);

  /** The whole object, nested objects and arrays as HashMaps and ArrayLists. */
  HashMap<String, Object> toHashMap();
}
