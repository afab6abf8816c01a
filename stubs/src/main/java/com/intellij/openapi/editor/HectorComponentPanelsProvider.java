// Stand-in for the IDE host: offers a part of the per-file highlighting settings popup for a file; null for none
// (extension point com.intellij.hectorComponentProvider, of a project).
package com.intellij.openapi.editor;

import com.intellij.psi.PsiFile;

public interface HectorComponentPanelsProvider {
  HectorComponentPanel createConfigurable(PsiFile file);
}
