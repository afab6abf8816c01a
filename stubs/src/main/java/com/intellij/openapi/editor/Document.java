// Stand-in for the IDE host: the text of a file open in the IDE (here known by its file, see FileDocumentManager; an
// edit writes the file).
package com.intellij.openapi.editor;

import com.intellij.openapi.fileEditor.FileDocumentManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public interface Document {
  default void insertString(int offset, CharSequence s) {
    replaceString(offset, offset, s);
  }

  default void replaceString(int startOffset, int endOffset, CharSequence s) {
    Path path = Path.of(FileDocumentManager.getInstance().getFile(this).getPath());
    try {
      String text = Files.readString(path, StandardCharsets.UTF_8);
      Files.writeString(path, text.substring(0, startOffset) + s + text.substring(endOffset), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
