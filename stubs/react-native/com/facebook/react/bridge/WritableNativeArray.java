// Stand-in for React Native's WritableNativeArray: an array kept in a list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike React Native's pushMap, which accepts only its own native maps, this one stores any
 * ReadableMap as it is given.
 */
public class WritableNativeArray implements ReadableArray {
  private final List<Object> values = new ArrayList<>();

  static Object toPlain(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    if (value instanceof ReadableArray) {
      return ((ReadableArray) value).toArrayList();
    }
    return value;
  }

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public String getString(int index) {
    return (String) values.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) values.get(index);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object value : values) {
      list.add(toPlain(value));
    }
    return list;
  }

  public void pushString(String value) {
    values.add(value);
  }

  public void pushMap(ReadableMap value) {
    values.add(value);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
