// Stand-in for the IDE host: the names of Java modifiers.
package com.intellij.psi;

public interface PsiModifier {
  String PUBLIC = "public";
  String STATIC = "static";
  String TRANSIENT = "transient";
  String FINAL = "final";
}
