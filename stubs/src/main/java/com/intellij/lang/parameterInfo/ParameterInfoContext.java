// Stand-in for the IDE host: where parameter info is asked for: a file and an offset in it.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiFile;

public interface ParameterInfoContext {
  PsiFile getFile();

  int getOffset();
}
