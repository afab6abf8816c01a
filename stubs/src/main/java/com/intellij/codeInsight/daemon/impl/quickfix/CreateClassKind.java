// Stand-in for the IDE host: the kinds of class the create-class dialog makes.
package com.intellij.codeInsight.daemon.impl.quickfix;

public enum CreateClassKind {
  CLASS
}
