// Stand-in for the IDE host: receives the data a provider puts.
package com.intellij.openapi.actionSystem;

public interface DataSink {
  <T> void put(DataKey<T> key, T data);
}
