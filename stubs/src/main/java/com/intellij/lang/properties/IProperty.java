// Stand-in for the Properties plug-in: a property of a properties file.
package com.intellij.lang.properties;

public interface IProperty {
  String getName();
}
