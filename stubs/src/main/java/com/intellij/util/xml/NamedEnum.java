// Stand-in for the IDE host: an enum that XML writes by its constants' values (not by their names).
package com.intellij.util.xml;

public interface NamedEnum {
  String getValue();
}
