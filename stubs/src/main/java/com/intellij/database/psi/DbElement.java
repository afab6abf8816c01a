// Stand-in for the IDE host: a database object as an element of the source model.
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public interface DbElement extends PsiNamedElement, DasObject {
  @Override
  String getName();

  default Icon getIcon() {
    return null;
  }
}
