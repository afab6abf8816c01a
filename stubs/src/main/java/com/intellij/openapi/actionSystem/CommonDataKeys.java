// Stand-in for the IDE host: the common kinds of data actions are given.
package com.intellij.openapi.actionSystem;

public class CommonDataKeys {
  public static final DataKey<Object> NAVIGATABLE = DataKey.create("Navigatable");
}
