package com.intellij.javaee.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.JDOMExternalizable;

/**
 * The server-specific part of an application-server run configuration: its settings page, its checks and its ports.
 * Each configuration owns its own model; its settings are kept in the configuration's element.
 */
public interface ServerModel extends JDOMExternalizable, Cloneable {
  /**
   * Called by the run configuration that holds this model.
   */
  void setCommonModel(CommonModel commonModel);

  void checkConfiguration() throws RuntimeConfigurationException;

  Object clone() throws CloneNotSupportedException;

  /**
   * The Server tab of the configuration's editor.
   */
  SettingsEditor<CommonModel> getEditor();

  /**
   * The port a new configuration connects to.
   */
  int getDefaultPort();

  /**
   * The HTTP port of a server the configuration starts.
   */
  int getLocalPort();

  /**
   * The server instance a run of the configuration connects to.
   */
  J2EEServerInstance createServerInstance() throws ExecutionException;
}
