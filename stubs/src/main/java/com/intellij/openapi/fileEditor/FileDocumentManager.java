// Stand-in for the IDE host: the documents of open files. No document is held here, so there is nothing to save.
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  public void saveAllDocuments() {
  }
}
