/*
 * Base settings editor for cloud credentials: the subclass supplies the panel, error label,
 * buttons and a TaskProvider, and this class wires them together. Each edit or library download
 * reruns validation by building a fresh persistent data object from the editor and checking it,
 * and the first error appears in the label. Test Connection gets a temporary CommonModel from a
 * checked snapshot through the TaskProvider. initUI must be called once the subclass's components
 * exist.
 */
package com.intellij.javaee.oss.cloud.server;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.icons.AllIcons;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import com.intellij.javaee.oss.util.RemoteConnectionTesterBase;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorListener;
import com.intellij.openapi.ui.Messages;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;
import com.intellij.ui.components.JBLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CloudPersistentDataEditorBase<T extends CloudPersistentData> extends ApplicationServerPersistentDataEditor<T> {
  private final CloudIntegration myIntegration;
  private final RemoteConnectionTesterBase myConnectionTester;

  public CloudPersistentDataEditorBase(CloudIntegration integration) {
    myIntegration = integration;
    // Null is passed to the tester base; the model and parent panel come through these overrides,
    // so each test reads the editor's current state.
    myConnectionTester = new RemoteConnectionTesterBase(null) {
      protected CommonModel getCommonModel() {
        return createTaskCommonModel();
      }

      protected JComponent getParentComponent() {
        return getMainPanel();
      }
    };
  }

  /**
   * Every getter used here is abstract, so the subclass must call this only after those components
   * are built.
   */
  protected final void initUI() {
    getTestConnectionButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        myConnectionTester.testConnection();
      }
    });
    getDownloadButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ClientLibraryManager.getInstance().download(getClientLibraryDescription(), null, getMainPanel());
      }
    });
    getErrorLabel().setIcon(AllIcons.RunConfigurations.ConfigurationWarning);
    addSettingsEditorListener(new SettingsEditorListener<T>() {
      public void stateChanged(SettingsEditor<T> editor) {
        updateUI();
      }
    });
    ClientLibraryManager.getInstance().addListener(new ClientLibraryManager.CloudClientLibraryManagerListener() {
      public void downloaded() {
        updateUI();
      }
    }, this);
    // Runs once so the error label and download button are correct before any edit.
    updateUI();
  }

  protected final void updateUI() {
    JBLabel errorLabel = getErrorLabel();
    // Download stays enabled only while the library is not yet downloaded.
    getDownloadButton().setEnabled(!ClientLibraryManager.getInstance().isDownloaded(getClientLibraryDescription()));
    try {
      // Builds and checks a throwaway snapshot; only whether it throws matters, and the result is
      // discarded.
      createTaskProvider().getCheckedSnapshot();
    } catch (RuntimeConfigurationException e) {
      errorLabel.setText(e.getLocalizedMessage());
      errorLabel.setVisible(true);
      return;
    }
    // Reached only when the check passes, hiding any earlier error.
    errorLabel.setVisible(false);
  }

  @NotNull
  protected JComponent createEditor() {
    return getMainPanel();
  }

  protected abstract TaskProvider createTaskProvider();
  protected abstract JComponent getMainPanel();
  protected abstract JBLabel getErrorLabel();
  protected abstract JButton getDownloadButton();
  protected abstract JButton getTestConnectionButton();
  protected abstract ClientLibraryDescription getClientLibraryDescription();

  @Nullable
  protected final CommonModel createTaskCommonModel() {
    return createTaskProvider().createTaskCommonModel();
  }

  protected abstract class TaskProvider {
    @Nullable
    public CommonModel createTaskCommonModel() {

      T persistentData;
      try {
        persistentData = getCheckedSnapshot();
      }
      catch (RuntimeConfigurationException e) {
        // Invalid input shows a modal dialog instead of throwing.
        Messages.showErrorDialog(e.getLocalizedMessage(), "Wrong configuration");
        return null;
      }
      // Wraps the snapshot in a minimal ApplicationServer so a common model can be built without a
      // saved server.
      CloudTaskApplicationServer applicationServer = new CloudTaskApplicationServer(myIntegration, persistentData);
      return new CloudTaskCommonModel(myIntegration, applicationServer, createServerModel());
    }

    protected abstract CloudServerModel createServerModel();

    public T getCheckedSnapshot() throws RuntimeConfigurationException {
      // A new object on each call, so validating never writes into the settings being edited.
      T result = createPersistentData();
      applyEditorTo(result);
      result.checkConfiguration(null, getMainPanel());
      return result;
    }

    protected abstract T createPersistentData();
  }
}
