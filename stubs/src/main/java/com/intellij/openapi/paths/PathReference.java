// Stand-in for the IDE host: a path and what it resolves to (its maker says, by overriding resolve).
package com.intellij.openapi.paths;

import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

public class PathReference {
  private final String myPath;

  public PathReference(String path, Function<PathReference, Icon> icon) {
    myPath = path;
  }

  public String getPath() {
    return myPath;
  }

  public String getTrimmedPath() {
    return myPath.trim();
  }

  public PsiElement resolve() {
    return null;
  }
}
