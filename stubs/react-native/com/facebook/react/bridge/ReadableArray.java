// Stand-in for React Native's ReadableArray: a JavaScript array handed to native code.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  int size();

  String getString(int index);

  ReadableMap getMap(int index);

  /** The whole array, nested objects and arrays as HashMaps and ArrayLists. */
  ArrayList<Object> toArrayList();
}
