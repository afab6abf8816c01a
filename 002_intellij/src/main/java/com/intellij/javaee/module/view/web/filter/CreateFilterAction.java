/*
 * Action that creates a new filter in a web facet. doCreate fills a FilterDataHolder and shows a
 * WebCreateDialog; on OK it either adds a filter entry to the web app descriptor inside an
 * undoable write command or creates an annotated filter class. showAndSelect then reveals the
 * created filter in the web view by its FilterUrl path.
 */
package com.intellij.javaee.module.view.web.filter;

import com.intellij.icons.AllIcons;
import com.intellij.ide.TypePresentationService;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.model.jam.JamFilter;
import com.intellij.javaee.model.xml.web.Filter;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.module.view.JavaeeAbstractCreateAction;
import com.intellij.javaee.module.view.web.FilterUrl;
import com.intellij.javaee.module.view.web.WebCreateDialog;
import com.intellij.javaee.module.view.web.WebView;
import com.intellij.javaee.module.view.web.servlet.CreateServletAction;
import com.intellij.javaee.web.CommonFilter;
import com.intellij.javaee.web.FilterDataHolder;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.StableElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateFilterAction extends JavaeeAbstractCreateAction<WebFacet, CommonFilter> {
  public CreateFilterAction() {
    this(J2EEBundle.message("action.name.create.new.filter"), "", AllIcons.General.Filter);
  }

  private CreateFilterAction(String text, String description, Icon icon) {
    super(text, description, icon, WebFacet.ID);
  }

  /**
   * Annotated classes are not offered from this action, and the source root string is used as the
   * package name.
   */
  protected CommonFilter createElement(@NotNull WebFacet elem, @NotNull String srcRoot, @Nullable PsiDirectory directory) {
    return doCreate(elem, directory, srcRoot, false);
  }

  protected void showAndSelect(@NotNull WebFacet container, @NotNull CommonFilter created) {
    WebView.select(container.getModule().getProject(), FilterUrl.getPath(created), true);
  }

  /**
   * Returns null when the dialog is cancelled; otherwise it returns the new filter. The public
   * static form also lets callers enable the annotation option.
   */
  @Nullable
  public static CommonFilter doCreate(WebFacet webFacet,
                                      final PsiDirectory classDirectory,
                                      final String packageName,
                                      final boolean allowAnnotations) {
    final WebApp webApp = webFacet.getRoot();
    final FilterDataHolder info = new FilterDataHolder(webFacet);
    info.setClassDirectory(classDirectory);
    info.setPackage(packageName);
    final Project project = webFacet.getModule().getProject();
    final WebCreateDialog dialog = new WebCreateDialog(webApp, info, J2EEBundle.message("dialog.title.new.filter"), project,
                                                       "javax.servlet.Filter", "Filter", allowAnnotations) {};
    dialog.show();
    // Cancelling the dialog ends here, with nothing written.
    if (!dialog.isOK()) return null;
    // With no web app descriptor (webApp is null) the annotated class branch is taken even if that
    // option was not chosen, because there is nowhere to add an entry.
    if (!dialog.isCreateAnnotatedClass() && webApp != null) {
      String elemName = TypePresentationService.getService().getTypePresentableName(Filter.class);
      // The write command is bound to the descriptor's file and asks for confirmation on undo.
      return new WriteCommandAction<StableElement<Filter>>(project,
                                                           J2EEBundle.message("command.name.create.0.1", elemName, info.getName()),
                                                           DomUtil.getFile(webApp)) {
        protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
          return UndoConfirmationPolicy.REQUEST_CONFIRMATION;
        }

        protected void run(final Result<StableElement<Filter>> result) throws Throwable {
          Filter filter = webApp.addFilter();
          // A stable copy is stored as the result before the dialog data is installed, so the
          // caller can unwrap it after the command finishes.
          result.setResult((StableElement<Filter>)filter.createStableCopy());
          info.installTo(filter);
        }
      }.execute().getResultObject().getWrappedElement();
    }
    else {
      // Generates the filter class from the "Filter Annotated Class.java" template, with the
      // filter class annotation meta.
      return CreateServletAction.createAnnotatedClass(webFacet, info, "Filter", "Filter Annotated Class.java", JamFilter.FILTER_CLASS_META);
    }
  }
}
