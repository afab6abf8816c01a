// Stand-in for the IDE host: the documents of files, one per file, made from its contents when first asked for.
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  private final java.util.Map<com.intellij.openapi.vfs.VirtualFile, com.intellij.openapi.editor.Document> myDocuments = new java.util.HashMap<>();

  public synchronized com.intellij.openapi.editor.Document getDocument(com.intellij.openapi.vfs.VirtualFile file) {
    return myDocuments.computeIfAbsent(file, f -> {
      try {
        return new com.intellij.openapi.editor.Document(new String(f.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8));
      }
      catch (java.io.IOException e) {
        return null;
      }
    });
  }

  public void saveAllDocuments() {
  }
}
