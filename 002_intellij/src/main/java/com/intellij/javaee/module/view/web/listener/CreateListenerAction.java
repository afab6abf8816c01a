/*
 * Action that creates a new listener in a web facet. createElement fills a ListenerDataHolder,
 * shows a WebCreateDialog and on OK either adds a listener entry plus its class inside an undoable
 * write command on the descriptor, or creates an annotated listener class. showAndSelect then
 * reveals the created listener in the web view by its ListenerUrl path.
 */
package com.intellij.javaee.module.view.web.listener;

import com.intellij.icons.AllIcons;
import com.intellij.ide.TypePresentationService;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.NewAbstractDataHolder;
import com.intellij.javaee.model.CommonListener;
import com.intellij.javaee.model.jam.JamListener;
import com.intellij.javaee.model.xml.Listener;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.module.view.JavaeeAbstractCreateAction;
import com.intellij.javaee.module.view.web.ListenerUrl;
import com.intellij.javaee.module.view.web.WebCreateDialog;
import com.intellij.javaee.module.view.web.WebView;
import com.intellij.javaee.module.view.web.servlet.CreateServletAction;
import com.intellij.javaee.web.ServletDataHolder;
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

public class CreateListenerAction extends JavaeeAbstractCreateAction<WebFacet, CommonListener> {
  public CreateListenerAction() {
    this(J2EEBundle.message("action.name.create.new.listener"), "", AllIcons.Nodes.Weblistener);
  }

  private CreateListenerAction(String text, String description, Icon icon) {
    super(text, description, icon, WebFacet.ID);
  }

  /**
   * Returns null when the dialog is cancelled or no listener entry was added; the source root
   * string becomes the package of the new class.
   */
  protected CommonListener createElement(@NotNull WebFacet module, @NotNull String srcRoot, @Nullable PsiDirectory directory) {
    final Project project = module.getModule().getProject();
    final WebApp webApp = module.getRoot();
    // The holder starts with a unique default name derived from the facet's existing listeners.
    NewAbstractDataHolder dataHolder = new ListenerDataHolder(module);
    dataHolder.setClassDirectory(directory);
    dataHolder.setPackage(srcRoot);
    // The last argument is passed through to the dialog alongside the interface name and element
    // kind.
    final WebCreateDialog dialog = new WebCreateDialog(webApp, dataHolder, J2EEBundle.message("dialog.title.new.listener"), project, "javax.servlet.Listener","Listener", "j2ee.jsp.webModuleEditor.listener");
    dialog.show();
    if (!dialog.isOK()) return null;
    // Without the annotated option, both the descriptor entry and a plain class are created.
    if (!dialog.isCreateAnnotatedClass()){
      WriteCommandAction<StableElement<Listener>> action = new WriteCommandAction<StableElement<Listener>>(project,
                                   J2EEBundle.message("command.name.create.0.1",
                                                      TypePresentationService.getService().getTypePresentableName(Listener.class),
                                                      dataHolder.getClassName()),
                                   DomUtil.getFile(webApp)) {
        protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
          return UndoConfirmationPolicy.REQUEST_CONFIRMATION;
        }

        protected void run(final Result<StableElement<Listener>> result) throws Throwable {
          final Listener listener = webApp.addListener();
          // When addListener yields null, nothing is created and the result stays unset, so the
          // caller gets null.
          if (listener!=null){
            listener.getListenerClass().setStringValue(dataHolder.getClassName());
            // The class is generated from the "Listener Class.java" template after its name is
            // written into the entry.
            ServletDataHolder.createClass(dataHolder, "Listener Class.java");
            result.setResult(listener.createStableCopy());
          }
        }
      };
      final StableElement<Listener> listener = action.execute().getResultObject();
      // A missing result object means no listener was added, so null is passed back.
      return listener==null?null:listener.getWrappedElement();
    }
    else{
      // Generates an annotated listener class instead, with the listener class annotation meta.
      return CreateServletAction.createAnnotatedClass(module, dataHolder, "Listener", "Listener Annotated Class.java", JamListener.LISTENER_CLASS_META);
    }
  }

  /**
   * Selects the new listener in the web view for the facet's project.
   */
  protected void showAndSelect(@NotNull WebFacet container, @NotNull CommonListener created) {
    WebView.select(container.getModule().getProject(), ListenerUrl.getPath(created), true);
  }
}
