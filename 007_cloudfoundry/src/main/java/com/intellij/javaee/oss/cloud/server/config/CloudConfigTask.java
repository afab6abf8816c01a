package com.intellij.javaee.oss.cloud.server.config;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.openapi.options.ConfigurationException;

import java.util.List;

/**
 * Edits a configuration kept on the cloud: reads it and what the cloud offers for it through the agent extension, keeps
 * both in the server's models, shows them in a dialog and, on OK, writes the edited configuration through the agent and
 * keeps it.
 *
 * @param <T> the configuration
 * @param <D> what the cloud offers for it
 * @param <E> its editor
 * @param <X> the agent extension
 */
public abstract class CloudConfigTask<T, D, E extends CloudConfigEditor<T, D>, X> {
  private final String myTitle;

  protected CloudConfigTask(String title) {
    myTitle = title;
  }

  public void run(ExtensionGetter<X> extensionGetter, CommonModel commonModel, List<DeploymentModel> deployments) {
    ServerModel serverModel = commonModel.getServerModel();
    X extension = extensionGetter.getExtension();
    D configDomain = getConfigDomain(extension);
    T initialConfig = getConfig(extension, deployments);
    if (configDomain == null || initialConfig == null) return;
    saveConfigDomain(serverModel, configDomain);
    saveInitialConfig(serverModel, deployments, initialConfig);
    E editor = createEditor();
    editor.init(commonModel.getProject(), configDomain);
    editor.resetFrom(initialConfig);
    new CloudConfigDialog(commonModel.getProject(), editor, myTitle) {
      @Override
      protected void doOKAction() {
        T config = createConfig();
        try {
          editor.applyTo(config);
        }
        catch (ConfigurationException e) {
          setErrorText(e.getMessage());
          return;
        }
        setConfig(extensionGetter.getExtension(), deployments, config);
        saveConfig(serverModel, deployments, config);
        super.doOKAction();
      }
    }.show();
  }

  protected abstract T getConfig(X extension, List<DeploymentModel> deployments);

  protected abstract void setConfig(X extension, List<DeploymentModel> deployments, T config);

  protected abstract T createConfig();

  protected abstract D getConfigDomain(X extension);

  protected abstract E createEditor();

  protected abstract void saveConfig(ServerModel serverModel, List<DeploymentModel> deployments, T config);

  protected abstract void saveInitialConfig(ServerModel serverModel, List<DeploymentModel> deployments, T config);

  protected abstract void saveConfigDomain(ServerModel serverModel, D configDomain);

  public interface ExtensionGetter<X> {
    X getExtension();
  }
}
