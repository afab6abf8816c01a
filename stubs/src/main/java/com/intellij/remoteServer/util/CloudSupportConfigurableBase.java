// Stand-in for the IDE host: the cloud page of the Add Framework Support wizard: an account, its existing applications
// (reloaded through a connection), messages to the user, and connection tasks on the chosen account.
package com.intellij.remoteServer.util;

import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.ui.MessageType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

public abstract class CloudSupportConfigurableBase<SC extends CloudConfigurationBase<SC>, DC extends DeploymentConfiguration,
  SR extends CloudServerRuntimeInstance<DC, ?, SC>> extends FrameworkSupportInModuleConfigurable {

  protected CloudSupportConfigurableBase(FrameworkSupportModel model) {
  }

  public abstract JComponent getComponent();

  public abstract void addSupport(Module module, ModifiableRootModel rootModel, Library library);

  protected abstract JComboBox getExistingComboBox();

  public abstract CloudAccountSelectionEditor getAccountSelectionEditor();

  public abstract CloudNotifier getNotifier();

  public JComponent createComponent() {
    return getComponent();
  }

  public void addSupport(Module module, ModifiableRootModel rootModel, ModifiableModelsProvider modifiableModelsProvider) {
    addSupport(module, rootModel, (Library)null);
  }

  protected RemoteServer<SC> getServer() {
    return getAccountSelectionEditor().getSelectedServer();
  }

  protected void showMessage(String message, MessageType messageType) {
    getNotifier().showMessage(message, messageType);
  }

  /**
   * This stub runs the task at once; the IDE's class defers it until the module's project is
   * initialized.
   */
  protected void runOnModuleAdded(Module module, Runnable runnable) {
    runnable.run();
  }

  /** Fills the existing-application list with the applications of the chosen account. */
  @SuppressWarnings("unchecked")
  protected void reloadExistingApplications() {
    List<String> applications = new ConnectionTask<List<String>>(this, "Loading existing applications") {
      protected List<String> run(SR serverRuntime) throws ServerRuntimeException {
        List<String> names = new ArrayList<>();
        for (CloudApplicationRuntime application : serverRuntime.getApplications()) names.add(application.getApplicationName());
        return names;
      }
    }.performSync();
    if (applications == null) return;
    getExistingComboBox().removeAllItems();
    for (String application : applications) getExistingComboBox().addItem(application);
  }

  protected abstract class ConnectionTask<T> extends CloudConnectionTask<T, SC, DC, SR> {
    protected ConnectionTask(CloudSupportConfigurableBase<SC, DC, SR> configurable, String title) {
      super(null, title, configurable.getServer());
    }

    protected ConnectionTask(CloudSupportConfigurableBase<SC, DC, SR> configurable, Module module, String title) {
      super(module.getProject(), title, configurable.getServer());
    }
  }
}
