/*
 * Settings form for an OpenShift deployment: a nested deployment-name editor above a debug port
 * text field. resetEditorFrom copies the configuration into the form. applyEditorTo writes the
 * name and the parsed port back, then has the git deployment checker validate the git URL, so an
 * invalid port fails before that check runs. The name editor is created lazily because the form
 * builder needs its component before the constructor builds the checker, and both must share one
 * instance.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.util.CloudGitDeploymentChecker;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class OSDeploymentEditor extends SettingsEditor<OSDeploymentConfiguration> {

    private final CloudGitDeploymentChecker<OSDeploymentConfiguration, OSCloudConfiguration,
        OSServerRuntimeInstance> myCloudGitDeploymentChecker;

    private OSDeploymentNameEditor myDeploymentNameEditor;

    private JPanel myMainPanel;
    private JTextField myDebugPortField;
    private JPanel myDeploymentNamePanel;

    public OSDeploymentEditor(DeploymentSource deploymentSource, RemoteServer<OSCloudConfiguration> server) {
        // Must run first: it calls createUIComponents, which creates the name editor, and it
        // builds myMainPanel, which createEditor returns.
        $$$setupUI$$$();
        myCloudGitDeploymentChecker =
            new CloudGitDeploymentChecker<OSDeploymentConfiguration, OSCloudConfiguration, OSServerRuntimeInstance>(
                deploymentSource,
                server,
                getDeploymentNameEditor(), new OSDeploymentDetector());
        // Ties the name editor's lifetime to this editor, so disposing this editor disposes it
        // too.
        Disposer.register(this, getDeploymentNameEditor());
    }

    @Override
    protected void resetEditorFrom(OSDeploymentConfiguration deploymentConfiguration) {
        myDeploymentNameEditor.resetEditorFrom(deploymentConfiguration);
        Integer port = deploymentConfiguration.getDebugPort();
        // A null port shows as an empty field, and parsePort maps an empty field back to null, so
        // an unset port stays unset across a reset and apply.
        String debugPort = port != null ? String.valueOf(port) : "";
        myDebugPortField.setText(debugPort);
    }

    @Override
    protected void applyEditorTo(OSDeploymentConfiguration deploymentConfiguration) throws ConfigurationException {
        myDeploymentNameEditor.applyEditorTo(deploymentConfiguration);
        deploymentConfiguration.setDebugPort(parsePort());
        // The checker receives the configuration after the new name and port have been stored on
        // it.
        myCloudGitDeploymentChecker.checkGitUrl(deploymentConfiguration);
    }

    private void createUIComponents() {
        myDeploymentNamePanel = (JPanel)getDeploymentNameEditor().getComponent();
    }

    /**
     * Whichever caller comes first, createUIComponents during form setup or the constructor,
     * creates the instance, and later calls get the same one.
     */
    private OSDeploymentNameEditor getDeploymentNameEditor() {
        if (myDeploymentNameEditor == null) {
            myDeploymentNameEditor = new OSDeploymentNameEditor();
        }
        return myDeploymentNameEditor;
    }

    /**
     * Empty text gives null, "8787" gives 8787, and "80a" fails parseInt and is reported as a
     * RuntimeConfigurationException.
     */
    private Integer parsePort() throws RuntimeConfigurationException {
        String debugPort = myDebugPortField.getText();
        if (StringUtil.isEmpty(debugPort)) {
            return null;
        }
        try {
            return Integer.parseInt(debugPort);
        }
        catch (NumberFormatException e) {
            throw new RuntimeConfigurationException("Invalid port number");
        }
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
        return myMainPanel;
    }

    // Builds the form: deployment name panel on top, debug port field below
    private void $$$setupUI$$$() {
        createUIComponents();
        myMainPanel = new JPanel();
        myMainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The name panel fills row 0 across both columns; row 1 holds the label and the port
        // field; row 2 holds a spacer.
        myMainPanel.add(myDeploymentNamePanel, new GridConstraints(0, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        myMainPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 2, 0, 2, 1, 6, null, null, null));
        JLabel debugPortLabel = new JBLabel();
        debugPortLabel.setText("Debug Port: ");
        myMainPanel.add(debugPortLabel, new GridConstraints(1, 0, 1, 1, 0, 0, 0, 0, null, null, null));
        myDebugPortField = new JTextField();
        // The Dimension is the field's preferred size: 150 wide, with -1 leaving the height to the
        // layout.
        myMainPanel.add(myDebugPortField, new GridConstraints(1, 1, 1, 1, 8, 0, 6, 0, null, new Dimension(150, -1), null));
    }

    /**
     * Returns the same panel as createEditor.
     */
    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }
}
