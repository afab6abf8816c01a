// Stand-in for the IDE host: links a document made for a file that is in no folder (a code fragment) to that file.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;

import java.util.Map;
import java.util.WeakHashMap;

public class PsiDocumentManagerImpl {
  private static final Map<Document, PsiFile> ourCachedPsi = new WeakHashMap<>();

  public static synchronized void cachePsi(Document document, PsiFile file) {
    ourCachedPsi.put(document, file);
  }

  public static synchronized PsiFile getCachedPsi(Document document) {
    return ourCachedPsi.get(document);
  }
}
