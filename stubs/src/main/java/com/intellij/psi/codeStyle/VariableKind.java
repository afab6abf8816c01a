// Stand-in for the IDE host: the kinds of variables names are suggested for.
package com.intellij.psi.codeStyle;

public enum VariableKind {
  LOCAL_VARIABLE
}
