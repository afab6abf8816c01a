// Stand-in for the IDE host: helpers of XML texts.
package com.intellij.xml.util;

public class XmlStringUtil {
  /** The text with the characters that XML marks up written as entities. */
  public static String escapeString(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
