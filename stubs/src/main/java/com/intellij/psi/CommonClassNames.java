// Stand-in for the IDE host: names of common Java classes.
package com.intellij.psi;

public interface CommonClassNames {
  String JAVA_LANG_OBJECT = "java.lang.Object";
}
