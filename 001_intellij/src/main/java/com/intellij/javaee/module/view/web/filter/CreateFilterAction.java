/*
 * Provides the action that creates a servlet filter in a web facet, by asking for its details in
 * WebCreateDialog and then generating it in one of two ways. doCreate fills a FilterDataHolder
 * with the target directory and package and shows the dialog; a cancel returns null. When the
 * annotated option is chosen, or the facet has no deployment descriptor, it delegates to
 * CreateServletAction to create an annotated filter class. Otherwise it adds a filter element to
 * the descriptor inside an undoable write command and returns that element. showAndSelect then
 * selects the new filter in the web view by its path.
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
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateFilterAction extends JavaeeAbstractCreateAction<WebFacet, CommonFilter> {
  public CreateFilterAction() {
    // Uses the bundled action name, an empty description and the standard filter icon.
    this(J2EEBundle.message("action.name.create.new.filter"), "", AllIcons.General.Filter);
  }

  private CreateFilterAction(String name, String description, Icon icon) {
    super(name, description, icon, WebFacet.ID);
  }

  protected CommonFilter createElement(@NotNull WebFacet facet, @NotNull String packageName, @Nullable PsiDirectory directory) {
    return doCreate(facet, directory, packageName);
  }

  protected void showAndSelect(@NotNull WebFacet facet, @NotNull CommonFilter filter) {
    WebView.select(facet.getModule().getProject(), FilterUrl.getPath(filter), true);
  }

  @Nullable
  public static CommonFilter doCreate(WebFacet webFacet, PsiDirectory dir, String packageName) {
    final WebApp webApp = webFacet.getRoot();

    final FilterDataHolder holder = new FilterDataHolder(webFacet);
    holder.setClassDirectory(dir);
    holder.setPackage(packageName);

    final Project project = webFacet.getModule().getProject();
    final WebCreateDialog dialog =
      new WebCreateDialog(webApp, holder, J2EEBundle.message("dialog.title.new.filter"), project, "javax.servlet.Filter", "Filter", "j2ee.jsp.webModuleEditor.filter") {
      };

    if (!dialog.showAndGet()) return null;

    // A null descriptor always takes the annotated path, matching the dialog, which forces the
    // checkbox on in that case.
    if (dialog.isCreateAnnotatedClass() || webApp == null) {
      return CreateServletAction.createAnnotatedClass(webFacet, holder, "Filter", "Filter Annotated Class.java", JamFilter.FILTER_CLASS_META);
    } else {
      final String filterText = TypePresentationService.getService().getTypePresentableName(Filter.class);

      XmlFile xmlFile = DomUtil.getFile(webApp);
      // The write command is bound to the descriptor file, and its name shows the filter's display
      // type and the chosen name.
      return new WriteCommandAction<Filter>(project, J2EEBundle.message("command.name.create.0.1", filterText, holder.getName()), xmlFile) {
        protected void run(@NotNull final Result<Filter> filterResult) throws Throwable {
          // The new element is recorded as the command result before the holder copies its values
          // into it, so the caller gets that element back.
          final Filter result = webApp.addFilter();
          filterResult.setResult(result);
          holder.installTo(result);
        }

        @NotNull
        protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
          // Undoing this command asks the user for confirmation first.
          return UndoConfirmationPolicy.REQUEST_CONFIRMATION;
        }
      }.execute().getResultObject();
    }
  }
}
