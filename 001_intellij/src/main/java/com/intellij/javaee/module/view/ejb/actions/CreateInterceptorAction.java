/*
 * Creates an EJB interceptor class and registers it. The action is available only for EJB 3.0 or
 * later facets where something can be created. actionPerformed asks for a class name and
 * directory, then creates an empty class in a write command. It adds an interceptor entry to the
 * ejb-jar descriptor. It places the caret in the new class, runs interceptor method generation
 * there, and finally opens the bindings dialog. Any cancelled or failed step before registration
 * stops the flow.
 */
package com.intellij.javaee.module.view.ejb.actions;

import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.codeInsight.daemon.impl.quickfix.CreateClassKind;
import com.intellij.codeInsight.generation.actions.GenerateInterceptorMethods;
import com.intellij.codeInsight.intention.impl.CreateClassDialog;
import com.intellij.ide.IdeBundle;
import com.intellij.j2ee.JavaeeDataContextWrapper;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.EjbDescriptorVersion;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.Interceptor;
import com.intellij.javaee.module.view.JavaeeAbstractAction;
import com.intellij.javaee.module.view.ejb.InterceptorBindingsDialog;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.JavaeeIcons;

import org.jetbrains.annotations.NotNull;

public class CreateInterceptorAction extends JavaeeAbstractAction {

  public CreateInterceptorAction() {
    super(J2EEBundle.message("action.name.create.interceptor"), "", JavaeeIcons.EJB_INTERCEPTOR_CLASS_ICON);
  }

  /**
   * compareTo(...) <= 0 means 3.0 is not newer than the facet's version. So a 3.0 or later facet
   * enables the action, and an EJB 2.x facet does not.
   */
  protected boolean isActive(AnActionEvent e) {
    final JavaeeDataContextWrapper wrapper = new JavaeeDataContextWrapper(e);
    if (!wrapper.canCreateSomething(EjbFacet.ID)) return false;
    EjbFacet facet = wrapper.getFacet(EjbFacet.ID);
    if (facet != null && EjbDescriptorVersion.EJB_VERSION_3_0.compareTo(EjbUtil.getVersion(facet)) <= 0) return true;
    return false;
  }

  public void actionPerformed(AnActionEvent e) {
    JavaeeDataContextWrapper wrapper = new JavaeeDataContextWrapper(e);
    EjbFacet facet = wrapper.getFacet(EjbFacet.ID);
    if (facet == null) return;
    final Project project = facet.getModule().getProject();
    PsiClass interceptorClass = createInterceptorClass(facet.getModule());
    // This is null when the dialog is cancelled, no target directory was chosen, or class creation
    // failed. In each case nothing else happens.
    if (interceptorClass != null) {
      String interceptorClassName = interceptorClass.getQualifiedName();
      // If the facet has no descriptor root, this call does nothing. The class then exists without
      // a descriptor entry, but the later steps still run.
      createInterceptorMetadata(facet.getXmlRoot(), interceptorClassName);
      // Method generation runs only if an editor could be positioned at the class's opening brace.
      Editor editor = CodeInsightUtil.positionCursorAtLBrace(project, interceptorClass.getContainingFile(), interceptorClass);
      if (editor != null) {
        new GenerateInterceptorMethods().actionPerformedImpl(project, editor);
      }
      InterceptorBindingsDialog bindingsDialog = new InterceptorBindingsDialog(project, interceptorClassName, facet);
      bindingsDialog.show();
    }
  }

  /**
   * Does nothing when there is no descriptor, or when its tag cannot be made writable. Otherwise
   * it adds one new interceptor element holding the class name in a write command. Calling it
   * twice adds a duplicate entry.
   */
  public static void createInterceptorMetadata(final EjbJar ejbJar, final String interceptorClassName) {
    if (ejbJar == null || !CommonRefactoringUtil.checkReadOnlyStatus(ejbJar.getPsiManager().getProject(), ejbJar.getXmlTag())) return;
    new WriteCommandAction(ejbJar.getPsiManager().getProject()) {
      protected void run(Result result) throws Throwable {
        Interceptor interceptor = ejbJar.getInterceptors().addInterceptor();
        interceptor.getInterceptorClass().setStringValue(interceptorClassName);
      }
    }.execute();
  }

  private PsiClass createInterceptorClass(final Module module) {
    final Project project = module.getProject();
    final CreateClassDialog dialog = new CreateClassDialog(project, J2EEBundle.message("dialog.title.new.typename",
                                                                                       J2EEBundle.message("ejb.interceptor.type")), "", "",
                                                           CreateClassKind.CLASS, true, module);
    // The dialog is set up to create a plain class, with empty default name and package, scoped to
    // this module.
    if (!dialog.showAndGet()) return null;

    final PsiDirectory targetDirectory = dialog.getTargetDirectory();
    if (targetDirectory == null) return null;
    PsiClass result = new WriteCommandAction<PsiClass>(project) {
      protected void run(@NotNull final Result<PsiClass> result) throws Throwable {
        // Records the current location, so that navigating back returns here after the new class
        // opens.
        IdeDocumentHistory.getInstance(project).includeCurrentPlaceAsChangePlace();
        try {
          final PsiClass interceptorClass = JavaDirectoryService.getInstance().createClass(targetDirectory, dialog.getClassName());
          result.setResult(interceptorClass);
        }
        catch (final IncorrectOperationException e) {
          // The error dialog is shown later with invokeLater, outside the write command. The
          // command's result stays unset, so the caller gets null.
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              Messages.showErrorDialog(project, filterMessage(e.getMessage()), IdeBundle.message("title.cannot.create.class"));
            }
          });
        }
      }
    }.execute().getResultObject();

    return result;
  }

  /**
   * Removes the exception-class prefix from a message. For example, "java.io.IOException: Access
   * denied" becomes " Access denied", and the leading space is kept. Null is returned as null, and
   * other messages are returned unchanged.
   */
  protected static String filterMessage(String message) {
    if (message == null) return null;
    final String IOEXCEPTION_PREFIX = "java.io.IOException:";
    if (message.startsWith(IOEXCEPTION_PREFIX)) {
      message = message.substring(IOEXCEPTION_PREFIX.length());
    }
    return message;
  }
}
