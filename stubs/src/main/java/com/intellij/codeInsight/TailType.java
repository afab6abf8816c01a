// Stand-in for the IDE host: what completion types after an inserted item.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;

public abstract class TailType {
  /** Types the tail at the offset; returns the offset after it. */
  public abstract int processTail(Editor editor, int tailOffset);

  protected static int moveCaret(Editor editor, int tailOffset, int delta) {
    editor.getCaretModel().moveToOffset(tailOffset + delta);
    return tailOffset + delta;
  }
}
