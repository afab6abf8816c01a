// Stand-in for the IDE host: where a tab goes in a run layout.
package com.intellij.execution.ui.layout;

public enum PlaceInGrid {
  center
}
