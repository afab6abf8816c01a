package com.intellij.psi.impl.source.jsp;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/**
 * The URI a tag library descriptor declares ({@code <uri>} under its root), kept on the file for as long as its root tag
 * is the same.
 */
public class TaglibUriCacheProvider {
  private static final Key<Pair<XmlTag, String>> URI_KEY = Key.create("taglib uri");

  public static String getUri(XmlFile file) {
    XmlTag root = file.getRootTag();
    if (root == null) return null;
    Pair<XmlTag, String> cached = file.getUserData(URI_KEY);
    if (cached == null || cached.first != root) {
      String uri = root.getSubTagText("uri");
      cached = Pair.create(root, uri == null ? null : uri.trim());
      file.putUserData(URI_KEY, cached);
    }
    return cached.second;
  }

  /** Whether the file still stands for the URI it was found under: it is valid and declares the same URI. */
  public static boolean isUpToDate(XmlFile file) {
    Pair<XmlTag, String> cached = file.getUserData(URI_KEY);
    return file.isValid() && (cached == null || cached.first == file.getRootTag());
  }
}
