package com.intellij.jpa.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the actions that add to the persistence model.
 */
public class NewGroupPersistence {
  /** Runs the action as one write command over the files of the elements it touches. */
  public static void runAction(Project project, DataContext dataContext, PersistenceAction action) {
    List<PsiElement> affected = new ArrayList<>();
    action.addAffectedElements(affected);
    PsiFile[] files = ContainerUtil.mapNotNull(affected, PsiElement::getContainingFile).toArray(new PsiFile[0]);
    new WriteCommandAction.Simple<Object>(project, action.getName(), files) {
      @Override
      protected void run() {
        action.invokeAction(new ArrayList<>());
      }
    }.execute();
  }
}
