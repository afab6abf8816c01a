/*
 * Builds a tool window panel whose content is either a frameworks finder panel or a modules panel,
 * chosen from the project's view settings. Setup waits until indexing has finished, then adds a
 * toolbar with two toggles, subscribes to settings and project events, and builds the first
 * content panel. FULL settings changes, root changes and module additions, removals or renames all
 * rebuild the content later on the UI thread, while lighter changes only ask the current panel to
 * update. One shared action group is passed to every content panel, and each panel is registered
 * for disposal with the project.
 */
package com.intellij.javaee.toolwindow.view;

import com.intellij.ProjectTopics;
import com.intellij.icons.AllIcons;
import com.intellij.javaee.toolwindow.view.panels.FrameworksFinderRecursivePanel;
import com.intellij.javaee.toolwindow.view.panels.ModulesPanel;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.ModuleAdapter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootAdapter;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.util.Function;
import com.intellij.util.messages.MessageBusConnection;

import java.util.List;

public class JavaeeView extends SimpleToolWindowPanel {

  private final Project myProject;
  /**
   * Null until the deferred setup builds the first panel, and replaced on every full rebuild.
   */
  private FinderRecursivePanel myContent;
  /**
   * Holds the toolbar toggles; the same group instance is handed to every content panel built in
   * refreshContentPanel.
   */
  private DefaultActionGroup myActions;

  public JavaeeView(Project project) {
    super(false, true);
    myActions = new DefaultActionGroup();
    myProject = project;

    // All setup runs only once the project leaves dumb mode, so until then there is no toolbar, no
    // listener and no content panel.
    DumbService.getInstance(project).runWhenSmart(new Runnable() {
      public void run() {
        installToolbar();
        installSettingsListener();
        installProjectListeners();
        refreshContentPanel();
      }
    });
  }

  private void installToolbar() {
    final JavaeeViewSettings settings = JavaeeViewSettings.getInstance(myProject);
    DefaultActionGroup frameworkViewGroup = new DefaultActionGroup();
    frameworkViewGroup.add(new ToggleAction("Technologies/Frameworks View", null, AllIcons.ObjectBrowser.ShowModules) {
      public boolean isSelected(AnActionEvent e) {
        return settings.isFrameworksView();
      }

      public void setSelected(AnActionEvent e, boolean state) {
        settings.setFrameworksView(state);
        // Switching view type needs a different panel class, so FULL makes the listener rebuild
        // the panel rather than update it.
        settings.fireSettingsChanged(JavaeeViewSettings.ChangeType.FULL);
      }
    });

    DefaultActionGroup showModulesGroup = new DefaultActionGroup();
    showModulesGroup.add(new ToggleAction("Show Modules", null, AllIcons.Nodes.Project) {
      public boolean isSelected(AnActionEvent e) {
        return settings.isShowModules();
      }

      public void setSelected(AnActionEvent e, boolean state) {
        settings.setShowModules(state);
        // FORCE_UPDATE only refreshes the right side of the existing panel, because the panel type
        // does not change.
        settings.fireSettingsChanged(JavaeeViewSettings.ChangeType.FORCE_UPDATE);
      }

      @Override
      public void update(AnActionEvent e) {
        super.update(e);
        // Show Modules is usable only in the frameworks view, and the setting is read fresh on
        // every update.
        e.getPresentation().setEnabled(JavaeeViewSettings.getInstance(myProject).isFrameworksView());
      }
    });

    myActions.add(frameworkViewGroup);
    myActions.add(showModulesGroup);

    setToolbar(ActionManager.getInstance().createActionToolbar("unknown", myActions, false).getComponent());
  }

  private void installSettingsListener() {
    // The connection has the project as parent, so this subscription ends when the project is
    // disposed.
    myProject.getMessageBus().connect(myProject).subscribe(JavaeeViewSettings.TOPIC, new JavaeeViewSettings.Listener() {
      public void settingsChanged(JavaeeViewSettings.ChangeType changeType) {
        if (changeType == JavaeeViewSettings.ChangeType.FULL) {
          doFullChange();
        }
        else if (changeType == JavaeeViewSettings.ChangeType.FORCE_UPDATE) {
          myContent.updateRightComponent(true);
        }
        else if (changeType == JavaeeViewSettings.ChangeType.UPDATE) {
          myContent.updatePanel();
        }
      }
    });
  }

  private void installProjectListeners() {
    MessageBusConnection messageBusConnection = myProject.getMessageBus().connect(myProject);
    messageBusConnection.subscribe(ProjectTopics.PROJECT_ROOTS, new ModuleRootAdapter() {
      public void rootsChanged(ModuleRootEvent event) {
        doFullChange();
      }
    });
    messageBusConnection.subscribe(ProjectTopics.MODULES, new ModuleAdapter() {
      public void moduleAdded(final Project project, final Module module) {
        doFullChange();
      }

      public void moduleRemoved(final Project project, final Module module) {
        doFullChange();
      }

      public void modulesRenamed(final Project project, List<Module> modules, final Function<Module, String> oldNameProvider) {
        doFullChange();
      }
    });
    messageBusConnection.subscribe(PsiModificationTracker.TOPIC, new PsiModificationTracker.Listener() {
      public void modificationCountChanged() {
        // If no panel has been built yet, the content is created here instead of updated.
        if (myContent == null) {
          refreshContentPanel();
        }
        else {
          myContent.updateRightComponent(false);
        }
      }
    });
  }

  private void doFullChange() {
    // The rebuild is queued for the event thread in the non-modal state, so it waits until open
    // modal dialogs close and may be requested from any thread.
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      public void run() {
        FinderRecursivePanel oldPanel = myContent;
        remove(oldPanel);
        // The old panel is detached and disposed before a new one is built, so only one content
        // panel stays live.
        Disposer.dispose(oldPanel);
        refreshContentPanel();
      }
    }, ModalityState.NON_MODAL);
  }

  private void refreshContentPanel() {
    if (JavaeeViewSettings.getInstance(myProject).isFrameworksView()) {
      myContent = new FrameworksFinderRecursivePanel(myProject, myActions);
    }
    else {
      myContent = new ModulesPanel(myProject, myActions);
    }
    // The panel is initialised before it is shown, and it has the project as disposal parent, so
    // it is disposed with the project if no rebuild disposes it first.
    myContent.init();
    setContent(myContent);
    Disposer.register(myProject, myContent);
  }

}
