/*
 * Deletion is allowed when the element has a DOM counterpart in a descriptor or an identifying PSI
 * element. deleteElement rechecks this and asks the user response to confirm. Then, in one write
 * command, it undefines the DOM element when there is one, and otherwise deletes the PSI element.
 */
package com.intellij.javaee.module.view.nodes;

import com.intellij.ide.DeleteProvider;
import com.intellij.jam.model.common.CommonModelManager;
import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.javaee.ui.DefaultUserResponse;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.DomElement;

/**
 * Deletes a model element once the user agrees: its descriptor entry, or, made from annotations alone, its source
 * element.
 */
public class JavaeeDeleteProvider implements DeleteProvider {
  private final JavaeeModelElement myElement;
  private final DefaultUserResponse myResponse;

  public JavaeeDeleteProvider(JavaeeModelElement element, DefaultUserResponse response) {
    myElement = element;
    myResponse = response;
  }

  @Override
  public boolean canDeleteElement(DataContext dataContext) {
    // Either source is enough; an element with neither cannot be deleted.
    return CommonModelManager.getInstance().getDomElement(myElement) != null || myElement.getIdentifyingPsiElement() != null;
  }

  @Override
  public void deleteElement(DataContext dataContext) {
    // The recheck ensures one of the lookups below found something before the user is asked.
    if (!canDeleteElement(dataContext) || !myResponse.confirmDeletion()) return;
    final DomElement domElement = CommonModelManager.getInstance().getDomElement(myElement);
    final PsiElement psiElement = myElement.getIdentifyingPsiElement();
    // An element with no module gives the command a null project.
    new WriteCommandAction.Simple<Object>(myElement.getModule() == null ? null : myElement.getModule().getProject()) {
      @Override
      protected void run() {
        if (domElement != null) domElement.undefine();
        else psiElement.delete();
      }
    }.execute();
  }
}
