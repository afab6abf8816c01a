package com.intellij.javaee.oss.jetty.server;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.oss.jetty.JettyUtil;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.javaee.oss.server.JavaeeServerHomeProvider;
import com.intellij.javaee.oss.server.JavaeeServerVersionProvider;
import com.intellij.javaee.run.configuration.ApplicationServerSelectionListener;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.PortField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JettyLocalEditor extends JettyRunSettingsEditor<JettyLocalModel> implements ApplicationServerSelectionListener {
  private JPanel myMainPanel;
  private PortField myPortField;
  private final JettyConfigFilesEditor myConfigFilesEditor;
  private JPanel myConfigFilesPanel;
  private ApplicationServer mySelectedApplicationServer;

  public JettyLocalEditor() {
    $$$setupUI$$$();
    myConfigFilesEditor =  new JettyConfigFilesEditor();
    myConfigFilesPanel.add(myConfigFilesEditor.getMainPanel(), BorderLayout.CENTER);
  }

  private JettyConfigFilesEditor setupConfigFileTypeDescriptor(JettyVersionHandler versionHandler) {
    myConfigFilesEditor.setConfigFileTypeDescriptor(versionHandler.getConfigFileTypeDescriptor());
    return myConfigFilesEditor;
  }

  @NotNull
  protected JComponent getEditor() {
    return myMainPanel;
  }

  protected PortField getPortField() {
    return myPortField;
  }

  public void serverSelected(@Nullable ApplicationServer server) {
    if (server != null && mySelectedApplicationServer != server) {
      JettyVersionHandler versionHandler = JettyServerModel.getVersionHandler(new JavaeeServerVersionProvider(server).getValue());
      JettyConfigFilesCollector collector = versionHandler.getConfigFilesCollector(new JavaeeServerHomeProvider(server).getValue(), null);
      collector.scanDir();
      collector.updateEditor(setupConfigFileTypeDescriptor(versionHandler));
      mySelectedApplicationServer = server;
    }
  }

  public void serverProbablyEdited(@Nullable ApplicationServer server) {
  }

  protected void resetEditorFrom(final JettyLocalModel commonModel) {
    super.resetEditorFrom(commonModel);

    JettyVersionHandler versionHandler = commonModel.getVersionHandler();
    JettyConfigFilesCollector collector = versionHandler.getConfigFilesCollector(commonModel.getHome(), commonModel.getConfigFiles());
    collector.scanDir();
    collector.updateEditor(setupConfigFileTypeDescriptor(versionHandler));
  }

  protected void applyEditorTo(final JettyLocalModel commonModel) throws ConfigurationException {
    super.applyEditorTo(commonModel);
    JettyVersionHandler versionHandler = commonModel.getVersionHandler();
    final JettyConfigFilesEditor configFilesEditor = setupConfigFileTypeDescriptor(versionHandler);
    final List<JettyConfigFile> configFiles = configFilesEditor.getFiles();
    final Set<String> activePaths = JettyConfigFile.getActivePaths(configFiles);
    final Set<String> doubleActivePaths = new HashSet<String>();

    final List<JettyConfigFileChecker> checkers = versionHandler.getConfigFileCheckers(configFilesEditor);
    for (JettyConfigFileChecker checker : checkers) {
      checker.checkActiveIncluded(activePaths);
    }

    new JettyIniProcessor(commonModel.getHome()) {
      protected void processPathLine(String path) {
        doProcessDoublePaths(path);
      }

      protected void processModuleLine(String moduleName, boolean commented) {
        if (!commented) {
          doProcessDoublePaths(JettyUtil.getModuleRelativePath(moduleName));
        }
      }

      private void doProcessDoublePaths(String path) {
        String independentPath = FileUtil.toSystemIndependentName(path);
        if (activePaths.contains(independentPath)) doubleActivePaths.add(FileUtil.toSystemDependentName(path));
        for (JettyConfigFileChecker checker : checkers) {
          checker.checkIniIncluded(independentPath);
        }
      }
    }.process();

    if (!doubleActivePaths.isEmpty()) {
      throw new RuntimeConfigurationError("Duplicate config file paths found", new Runnable() {
        public void run() {
          for (JettyConfigFile configFile : configFiles) {
            if (doubleActivePaths.contains(configFile.getPath())) configFile.setActive(false);
          }
          configFilesEditor.setFiles(configFiles);
        }
      });
    }
    commonModel.setConfigFiles(configFiles);

    for (JettyConfigFileChecker checker : checkers) {
      checker.warn(configFiles);
    }
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    myMainPanel = new JPanel();
    myMainPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JLabel label1 = new JLabel();
    this.$$$loadLabelText$$$(label1, ResourceBundle.getBundle("resources/jetty").getString("From.JettyLocalEditor.jmxPort"));
    myMainPanel.add(label1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myPortField = new PortField();
    myMainPanel.add(myPortField, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myConfigFilesPanel = new JPanel();
    myConfigFilesPanel.setLayout(new BorderLayout(0, 0));
    myMainPanel.add(myConfigFilesPanel, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 2, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 150), null));
    label1.setLabelFor(myPortField);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {return myMainPanel;}

  /**
   * @noinspection ALL
   */
  private void $$$loadLabelText$$$(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
