/*
 * Base class for actions that create a new enterprise bean of type T in an EJB facet.
 * createElement fills a data holder from the subclass's createEjbInfo and lets the user edit it in
 * a dialog. createEjb then writes the bean, either into the descriptor's DOM or as classes only,
 * inside a write command framed by a local history action. The new bean is found again by name and
 * opened in an editor. The overrides at the end adapt the generic Facet and Object API by casting
 * and delegating.
 */
package com.intellij.javaee.module.view.ejb.actions;

import com.intellij.facet.Facet;
import com.intellij.history.LocalHistory;
import com.intellij.history.LocalHistoryAction;
import com.intellij.jam.model.common.CommonModelManager;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.EjbDataHolder;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.EjbView;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.javaee.model.common.ejb.EjbRootElement;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.EnterpriseBeanSet;
import com.intellij.javaee.model.xml.ejb.EnterpriseBeans;
import com.intellij.javaee.module.view.JavaeeAbstractCreateAction;
import com.intellij.javaee.module.view.ejb.CreateNewEjbDialog;
import com.intellij.javaee.module.view.ejb.EjbUrl;
import com.intellij.javaee.module.view.ejb.editor.EjbAsVirtualFileImpl;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.DomUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractCreateEjbAction<T extends EnterpriseBean> extends JavaeeAbstractCreateAction {
  /**
   * When this is null, the facet is taken from each action event instead.
   */
  @Nullable
  private final EjbFacet myEjbFacet;

  protected AbstractCreateEjbAction(String text, @Nullable EjbFacet facet, Icon icon) {
    super(text, "", icon, EjbFacet.ID);
    myEjbFacet = facet;
  }

  protected EjbFacet getFacet(final AnActionEvent event) {
    return myEjbFacet == null ? (EjbFacet)super.getFacet(event) : myEjbFacet;
  }

  protected AbstractCreateEjbAction(String text, Icon icon) {
    this(text, null, icon);
  }

  protected void showAndSelect(@NotNull final EjbFacet facet, @NotNull final T ejb) {
    // Selects the new bean in the EJB view, using the path built by EjbUrl.
    EjbView.select(facet.getModule().getProject(), EjbUrl.getPath(ejb), true);
  }

  /**
   * Returns null if the dialog is cancelled or if no bean with the chosen name can be found after
   * creation. The directory and package only preset the dialog's values.
   */
  protected T createElement(@NotNull final EjbFacet facet, @NotNull final String packageName, @Nullable final PsiDirectory directory) {
    final Project project = facet.getModule().getProject();
    final EjbRootElement rootElement = facet.getMergedRoot();
    final EjbDataHolder ejbInfo = createEjbInfo(rootElement);
    ejbInfo.setClassDirectory(directory);
    ejbInfo.setPackage(packageName);
    final CreateNewEjbDialog dialog = new CreateNewEjbDialog(project, ejbInfo, facet);
    if (!dialog.showAndGet()) return null;

    // The merged root's bean set is both where the new bean goes and where it is looked up
    // afterwards.
    EnterpriseBeanSet beanSet = rootElement.getEnterpriseBeans();
    final T ejb = createEjb(facet, beanSet, dialog.getEjbInfo());
    if (ejb == null) return null;
    VirtualFile virtualFile;
    // With no XML tag, the bean is defined only in code, so its bean class file is opened.
    // Otherwise a virtual file standing for the bean's descriptor entry is opened.
    if (null == JamCommonUtil.getXmlTag(ejb)) {
      virtualFile = ejb.getEjbClass().getValue().getContainingFile().getVirtualFile();
    } else {
      virtualFile = EjbAsVirtualFileImpl.findFile(ejb);
    }
    // When no file can be found, the bean is still returned and simply not opened.
    if (virtualFile != null) FileEditorManager.getInstance(project).openFile(virtualFile, true);
    return ejb;
  }

  protected abstract EjbDataHolder createEjbInfo(EjbRootElement root);

  @Nullable
  private T createEjb(final EjbFacet facet, final EnterpriseBeanSet beanSet, final EjbDataHolder ejbInfo) {
    final Module module = facet.getModule();
    final Project project = module.getProject();

    // This is null when the bean set has no DOM element. In that case only the classes are
    // generated and no descriptor entry is written.
    final EnterpriseBeans domBeanSet = (EnterpriseBeans)CommonModelManager.getInstance().getDomElement(beanSet);
    // The descriptor file is passed to the command as the file it will modify. With no descriptor,
    // no file is passed.
    final PsiFile[] files = domBeanSet != null ? new PsiFile[]{DomUtil.getFile(domBeanSet)} : PsiFile.EMPTY_ARRAY;
    final LocalHistoryAction a = LocalHistory.getInstance().startAction(J2EEBundle.message("label.text.creating.ejb", ejbInfo.getName()));
    try {
      new WriteCommandAction<EnterpriseBean>(project, J2EEBundle.message("dialog.title.create.new.ejb.0", ejbInfo.getName()), files) {
        // Undoing this command asks the user for confirmation first.
        protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
          return UndoConfirmationPolicy.REQUEST_CONFIRMATION;
        }

        protected void run(@NotNull Result<EnterpriseBean> result) throws Throwable {
          if (domBeanSet != null) {
            ejbInfo.createEjb(domBeanSet);
          }
          else {
            ejbInfo.createEjbClasses(module);
          }

        }
      }.execute().getResultObject();
    }
    finally {
      a.finish();
    }
    // The bean is found by name rather than taken from the command, whose result is never set. A
    // bean of another type with the same name would make this unchecked cast fail where it is
    // used.
    return (T)EjbUtil.findEjbByName(beanSet.getModule(), ejbInfo.getName());
  }

  /**
   * Bridges the generic facet API to the typed version by casting. The caller must pass an
   * EjbFacet and a T.
   */
  @Override
  protected void showAndSelect(@NotNull Facet facet, @NotNull Object element) {
    showAndSelect((EjbFacet) facet, (T)element);
  }

  @Override
  protected JavaeeModelElement createElement(@NotNull Facet facet, @NotNull String packageName, @Nullable PsiDirectory directory) {
    return createElement((EjbFacet) facet, packageName, directory);
  }
}
