package com.intellij.psi.impl.source.jsp;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Objects;

/**
 * The URI a tag library descriptor declares ({@code <uri>} under its root), kept on the file for as long as the file
 * is not modified.
 */
public class TaglibUriCacheProvider {
  private static final Key<Pair<Long, String>> URI_KEY = Key.create("taglib uri");

  public static String getUri(XmlFile file) {
    XmlTag root = file.getRootTag();
    if (root == null) return null;
    Pair<Long, String> cached = file.getUserData(URI_KEY);
    long stamp = file.getModificationStamp();
    if (cached == null || cached.first.longValue() != stamp) {
      cached = Pair.create(stamp, computeUri(root));
      file.putUserData(URI_KEY, cached);
    }
    return cached.second;
  }

  /** Whether the file still stands for the URI it was found under: it is valid and declares the same URI. */
  public static boolean isUpToDate(XmlFile file) {
    Pair<Long, String> cached = file.getUserData(URI_KEY);
    return file.isValid() && (cached == null || cached.first.longValue() == file.getModificationStamp()
                              || Objects.equals(cached.second, computeUri(file.getRootTag())));
  }

  private static String computeUri(XmlTag root) {
    if (root == null) return null;
    String uri = root.getSubTagText("uri");
    return uri == null ? null : uri.trim();
  }
}
