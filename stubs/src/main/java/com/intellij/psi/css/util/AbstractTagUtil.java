// Stand-in for the CSS plug-in: finds the head and style tags of a page.
package com.intellij.psi.css.util;

import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

public class AbstractTagUtil {
  /** The {@code <head>} under the root tag; null when there is none. */
  public static XmlTag findGenericHeadTag(XmlDocument document) {
    XmlTag root = document.getRootTag();
    XmlTag[] heads = root == null ? new XmlTag[0] : root.findSubTags("head");
    return heads.length == 0 ? null : heads[0];
  }

  /** The first {@code <style>} under the root tag; null when there is none. */
  public static XmlTag findStyleTag(XmlDocument document) {
    XmlTag root = document == null ? null : document.getRootTag();
    XmlTag[] styles = root == null ? new XmlTag[0] : root.findSubTags("style");
    return styles.length == 0 ? null : styles[0];
  }
}
