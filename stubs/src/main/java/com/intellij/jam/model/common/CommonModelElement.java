// Stand-in for the IDE host: an element of a Java EE model, from XML or from annotations.
package com.intellij.jam.model.common;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public interface CommonModelElement {
  Module getModule();

  PsiManager getPsiManager();

  /** The source element that stands for the model element; none unless the element gives one. */
  default PsiElement getIdentifyingPsiElement() {
    return null;
  }

  /** An element of a module's model. */
  abstract class ModuleBase implements CommonModelElement {
    @Override
    public PsiManager getPsiManager() {
      return PsiManager.getInstance(getModule().getProject());
    }
  }

  /** An element read from a source element: its module is the one holding the element's file. */
  abstract class PsiBase implements CommonModelElement {
    public abstract PsiElement getPsiElement();

    @Override
    public PsiElement getIdentifyingPsiElement() {
      return getPsiElement();
    }

    @Override
    public Module getModule() {
      PsiFile file = getPsiElement().getContainingFile();
      return file == null ? null : ModuleUtil.findModuleForPsiElement(file);
    }

    @Override
    public PsiManager getPsiManager() {
      return PsiManager.getInstance(getPsiElement().getProject());
    }

    public boolean isValid() {
      return getPsiElement().isValid();
    }
  }
}
