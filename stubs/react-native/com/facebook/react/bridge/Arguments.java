// Stand-in for React Native's Arguments: builds maps for JavaScript and turns them into Bundles.
package com.facebook.react.bridge;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  /** Objects become Bundles, arrays ArrayLists, numbers doubles, as JavaScript's numbers are. */
  public static Bundle toBundle(ReadableMap readableMap) {
    return readableMap == null ? null : toBundle(readableMap.toHashMap());
  }

  @SuppressWarnings("unchecked")
  private static Bundle toBundle(Map<String, Object> map) {
    Bundle bundle = new Bundle();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      if (value instanceof Map) {
        bundle.putBundle(key, toBundle((Map<String, Object>) value));
      } else if (value instanceof List) {
        // Maps in lists stay HashMaps here; React Native's Arguments makes them Bundles.
        bundle.putSerializable(key, new ArrayList<>((List<Object>) value));
      } else if (value instanceof Boolean) {
        bundle.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        bundle.putDouble(key, ((Number) value).doubleValue());
      } else {
        bundle.putString(key, (String) value);
      }
    }
    return bundle;
  }
}
