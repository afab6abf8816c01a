// Stand-in for the IDE host: gives data by typed key.
package com.intellij.openapi.actionSystem;

public interface TypeSafeDataProvider {
  void calcData(DataKey key, DataSink sink);
}
