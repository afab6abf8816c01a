// Stand-in for the IDE host: helpers of quick documentation texts.
package com.intellij.lang.documentation;

public class DocumentationUtil {
  /** Appends the header line of an entity: its kind and its name. */
  public static void formatEntityName(String kind, String name, StringBuilder buffer) {
    buffer.append(kind).append(": <b>").append(name).append("</b><br>");
  }
}
