// Stand-in for the IDE host: the documents of open files, one per file, made from its contents when first asked for;
// text set on them is not written back, so there is nothing to save.
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();
  private final java.util.Map<com.intellij.openapi.vfs.VirtualFile, com.intellij.openapi.editor.Document> myDocuments = new java.util.HashMap<>();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  /** The document of the file, one per file. */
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

  public synchronized com.intellij.openapi.vfs.VirtualFile getFile(com.intellij.openapi.editor.Document document) {
    return myDocuments.entrySet().stream().filter(e -> e.getValue() == document).map(java.util.Map.Entry::getKey).findFirst().orElse(null);
  }

  public void saveAllDocuments() {
  }
}
