// Stand-in for the IDE host: the text of a file open in the IDE (here known by its file, see FileDocumentManager),
// with its modification stamp; an edit of a range is also written to the file (whose PSI is read from it).
package com.intellij.openapi.editor;

import com.intellij.openapi.fileEditor.FileDocumentManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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

  public void insertString(int offset, CharSequence s) {
    replaceString(offset, offset, s);
  }

  public void replaceString(int startOffset, int endOffset, CharSequence s) {
    setText(myText.substring(0, startOffset) + s + myText.substring(endOffset));
    try {
      Files.writeString(Path.of(FileDocumentManager.getInstance().getFile(this).getPath()), myText, StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
