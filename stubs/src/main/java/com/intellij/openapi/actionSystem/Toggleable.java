// Stand-in for the IDE host: an action shown as pressed while its presentation's SELECTED_PROPERTY is true.
package com.intellij.openapi.actionSystem;

public interface Toggleable {
  String SELECTED_PROPERTY = "selected";
}
