// Stand-in for the IDE host: the caret of an editor.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  default void moveToOffset(int offset) {
    throw new UnsupportedOperationException("the caret of " + this + " does not move");
  }
}
