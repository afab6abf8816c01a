// Stand-in for the IDE host: the parts of a qualified XML name.
package com.intellij.xml.util;

public class XmlUtil {
  public static String findPrefixByQualifiedName(String name) {
    return name.indexOf(':') < 0 ? "" : name.substring(0, name.indexOf(':'));
  }

  public static String findLocalNameByQualifiedName(String name) {
    return name.substring(name.indexOf(':') + 1);
  }
}
