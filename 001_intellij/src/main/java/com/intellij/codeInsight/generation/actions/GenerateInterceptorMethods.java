/*
 * Adds an @AroundInvoke interceptor method to the class at the editor's caret. actionPerformed
 * takes the project and editor from the event and passes them to actionPerformedImpl. That method
 * finds the class with findClass and returns early if any of the class's methods already carries
 * the annotation. Otherwise it builds the method from text and adds it inside a write command.
 */
package com.intellij.codeInsight.generation.actions;

import com.intellij.javaee.model.common.ejb.InterceptorMethodType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;

/**
 * Generate > Interceptor Methods: gives the class at the caret the @AroundInvoke method every interceptor needs
 * ({@code public Object intercept(InvocationContext context)}), unless it has one.
 */
public class GenerateInterceptorMethods extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    // Without both a project and an editor the action does nothing, since actionPerformedImpl
    // needs both.
    if (project != null && editor != null) actionPerformedImpl(project, editor);
  }

  public void actionPerformedImpl(Project project, Editor editor) {
    PsiClass aClass = findClass(project, editor);
    if (aClass == null) return;
    for (PsiMethod method : aClass.getMethods()) {
      // Only the annotation is checked, not the method's name or signature, so a class with any
      // method carrying this annotation is left unchanged.
      if (method.findAnnotation(InterceptorMethodType.AROUND_INVOKE.getAnnotation()) != null) return;
    }
    JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
    // The method text uses fully qualified type names, so they resolve without imports in the
    // file; aClass is the context the text is resolved in.
    PsiMethod method = facade.getElementFactory().createMethodFromText(
      "@" + InterceptorMethodType.AROUND_INVOKE.getAnnotation() + "\n" +
      "public java.lang.Object intercept(javax.interceptor.InvocationContext context) throws java.lang.Exception {\n" +
      "  return context.proceed();\n" +
      "}", aClass);
    // PSI changes have to run inside a write command, which also makes the addition a single
    // undoable step.
    WriteCommandAction.runWriteCommandAction(project, () -> aClass.add(method));
  }

  /** The class of the editor's file holding the caret (the file's first class when its range is not known). */
  private static PsiClass findClass(Project project, Editor editor) {
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    PsiClass result = null;
    for (PsiClass aClass : JavaPsiFacade.getInstance(project).getClasses()) {
      PsiFile classFile = aClass.getContainingFile();
      // Classes of other files are skipped. When the document has no PSI file, virtualFile is
      // null, every class is skipped and the method returns null.
      if (virtualFile == null || classFile == null || !virtualFile.equals(classFile.getVirtualFile())) continue;
      TextRange range = aClass.getTextRange();
      int offset = editor.getCaretModel().getOffset();
      // containsRange(offset, offset) tests an empty range at the caret, so a caret exactly at the
      // class's start or end offset still counts. The first class in iteration order whose range
      // holds the caret wins.
      if (range != null && range.containsRange(offset, offset)) return aClass;
      // Remembers the file's first class as the fallback for when no class range holds the caret.
      if (result == null) result = aClass;
    }
    return result;
  }
}
