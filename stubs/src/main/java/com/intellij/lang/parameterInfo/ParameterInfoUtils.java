// Stand-in for the IDE host: the index of the argument at an offset: the delimiters of the argument list before it.
package com.intellij.lang.parameterInfo;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class ParameterInfoUtils {
  public static int getCurrentParameterIndex(ASTNode argumentList, int offset, IElementType delimiterType) {
    int index = 0;
    for (ASTNode child : argumentList.getChildren()) {
      if (child.getElementType() == delimiterType && child.getStartOffset() < offset) index++;
    }
    return index;
  }
}
