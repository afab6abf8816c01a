// Stand-in for the IDE host: the type of a parsed file's root node.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IFileElementType extends IElementType {
  public IFileElementType(Language language) {
    super("FILE", language);
  }
}
