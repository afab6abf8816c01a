// Stand-in for the IDE host: the selected range of an editor.
package com.intellij.openapi.editor;

public class SelectionModel {
  private int myStart, myEnd;

  public void setSelection(int startOffset, int endOffset) {
    myStart = startOffset;
    myEnd = endOffset;
  }
}
