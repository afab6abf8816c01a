// Stand-in for the IDE host: a target of navigation and references that is not itself a PSI element.
package com.intellij.pom;

public interface PomTarget {
  boolean isValid();
}
