// Stand-in for the IDE host: a model element as a POM target.
package com.intellij.jam.model.common;

import com.intellij.pom.PomTarget;

public record DefaultCommonModelTarget(CommonModelElement element) implements PomTarget {
  @Override
  public boolean isValid() {
    return true;
  }
}
