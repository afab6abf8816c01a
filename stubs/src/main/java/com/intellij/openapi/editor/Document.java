// Stand-in for the IDE host: the text of a file open in the IDE (here known by its file, see FileDocumentManager),
// with its modification stamp.
package com.intellij.openapi.editor;

public class Document {
  private String myText;
  private long myStamp;

  public Document(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }

  public CharSequence getImmutableCharSequence() {
    return myText;
  }

  public int getTextLength() {
    return myText.length();
  }

  public long getModificationStamp() {
    return myStamp;
  }

  public void setText(String text) {
    myText = text;
    myStamp++;
  }
}
