/*
 * Edits Jetty server settings: besides the base fields, it shows a list of config files built from
 * the server home's ini file and a directory scan. A change to the set of active files rewrites
 * the ini file at once through saveIni, while applying stores every listed path into
 * JettyPersistentData. resetEditorFrom silences onHomeChanged while the base class resets, then
 * rebuilds the list once with the saved paths added. The config files editor and panel are created
 * lazily, and the editor's file type descriptor is refreshed from the current version's handler on
 * each access.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.javaee.oss.server.JavaeePersistentDataEditor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.util.ArrayUtil;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

public class JettyPersistentDataEditor extends JavaeePersistentDataEditor<JettyPersistentData> {
  private static final Logger LOG = Logger.getInstance("#" + JettyPersistentDataEditor.class.getName());
  private JettyConfigFilesEditor myConfigFilesEditor;
  private JettyPersistentDataPanel myPersistentDataPanel;
  /**
   * True only while super.resetEditorFrom runs, so home changes it fires don't rebuild the list
   * before the saved paths are known.
   */
  private boolean myInResetEditor = false;

  public JettyPersistentDataEditor() {
    super(JettyIntegration.getInstance());
    getCustomPanelPlaceHolder().add(createCustomPanel(), BorderLayout.CENTER);
  }

  protected void onHomeChanged() {
    if (myInResetEditor) return;
    // A home picked by the user gets a fresh scan with no extra paths.
    updateConfigFilesEditor(Collections.<String>emptyList());
  }

  /**
   * The list is filled only when the home is valid and the version uses an ini file. In that case
   * the collector scans the ini, then the directory, then adds the extra paths before filling the
   * editor. In every other case the list is emptied, disabled and shown without a warning.
   */
  private void updateConfigFilesEditor(List<String> additionalPaths) {
    JettyConfigFilesEditor configFilesEditor = getConfigFilesEditor();
    boolean validHomeSelected = isValidHomeSelected();
    if (validHomeSelected) {
      JettyVersionHandler versionHandler = getVersionHandler();
      if (versionHandler.hasIniFile()) {
        // Edits rewrite the ini file, so the list is editable only when that file is writable, and
        // the warning appears when it isn't.
        boolean editorEnabled = new JettyIniProcessor(getHome()).getIniFile().canWrite();
        configFilesEditor.setEnabled(editorEnabled);
        getPersistentDataPanel().toggleWarning(!editorEnabled);
        JettyConfigFilesCollector collector = versionHandler.getConfigFilesCollector(getHome(), null);
        collector.scanIni();
        collector.scanDir();
        collector.addPaths(additionalPaths);
        collector.updateEditor(configFilesEditor);
        return;
      }
    }
    configFilesEditor.setFiles(Collections.<JettyConfigFile>emptyList());
    configFilesEditor.setEnabled(false);
    getPersistentDataPanel().toggleWarning(false);
  }

  protected void applyEditorTo(JettyPersistentData settings) {
    super.applyEditorTo(settings);

    // Stores every listed path, active or not; which paths are active reaches the ini file through
    // saveIni.
    List<String> configFilePaths = new ArrayList<String>();
    for (JettyConfigFile configFile : getConfigFilesEditor().getFiles()) {
      configFilePaths.add(configFile.getPath());
    }
    settings.setConfigFilePaths(configFilePaths);
  }

  protected void resetEditorFrom(JettyPersistentData settings) {
    myInResetEditor = true;
    // The finally block clears the flag even if the base reset throws, so later home changes still
    // rebuild the list.
    try {
      super.resetEditorFrom(settings);
    }
    finally {
      myInResetEditor = false;
    }
    // Runs after the reset has set the home, adding the stored paths so entries that scanning
    // alone wouldn't find reappear.
    updateConfigFilesEditor(settings.getConfigFilePaths());
  }

  private JettyPersistentDataPanel getPersistentDataPanel() {
    if (myPersistentDataPanel == null){
      // Points the panel at this editor's lazily created config files editor.
      myPersistentDataPanel = new JettyPersistentDataPanel(){
        protected JettyConfigFilesEditor getConfigFilesEditor() {
          return JettyPersistentDataEditor.this.getConfigFilesEditor();
        }
      };
    }
    return myPersistentDataPanel;
  }

  private JettyConfigFilesEditor getConfigFilesEditor() {
    if (myConfigFilesEditor == null) {
      myConfigFilesEditor = new JettyConfigFilesEditor() {
        protected void activeFilesSetChanged() {
          // Writing happens on each change of the active set, not on apply.
          saveIni();
        }

        protected AnActionButtonRunnable createAddAction() {
          return new AnActionButtonRunnable() {
            public void run(AnActionButton button) {
              // Offers a popup with two entries; addFile gets true for the folder entry and false
              // for the file entry.
              DefaultActionGroup addGroup = new DefaultActionGroup(null, true);
              addGroup.add(new AnAction(JettyBundle.getText("JettyPersistentDataEditor.add.file.action"), null, AllIcons.FileTypes.Any_type) {
                public void actionPerformed(AnActionEvent e) {
                  addFile(false);
                }
              });
              addGroup.add(new AnAction(JettyBundle.getText("JettyPersistentDataEditor.add.folder.action"), null, AllIcons.Nodes.Folder) {
                public void actionPerformed(AnActionEvent e) {
                  addFile(true);
                }
              });


              ListPopup listPopup = JBPopupFactory.getInstance().createActionGroupPopup(null, addGroup, DataManager.getInstance().getDataContext(button.getContextComponent()), JBPopupFactory.ActionSelectionAid.MNEMONICS, false);
              listPopup.show(button.getPreferredPopupPoint());
            }
          };
        }
      };
    }
    // Set on every access because the version, and so the descriptor, can change along with the
    // home.
    myConfigFilesEditor.setConfigFileTypeDescriptor(getVersionHandler().getConfigFileTypeDescriptor());
    return myConfigFilesEditor;
  }

  final void saveIni() {
    // The version's producer builds the ini lines from the active paths; they are joined with "\n"
    // and written in the platform default charset.
    final Set<String> activePaths = JettyConfigFile.getActivePaths(getConfigFilesEditor().getFiles());
    final JettyIniProducer iniProcessor = getVersionHandler().getIniProducer(getHome(), activePaths);
    Collection<String> iniLines = iniProcessor.getProducedIniLines();
    try {
      FileUtil.writeToFile(iniProcessor.getIniFile(), StringUtil.join(ArrayUtil.toStringArray(iniLines), "\n").getBytes());
    }
    catch (IOException e) {
      // A failed write is only logged at debug level.
      LOG.debug(e);
    }
  }

  protected JPanel createCustomPanel() {
    return getPersistentDataPanel().getMainPanel();
  }

  private JettyVersionHandler getVersionHandler() {
    // Uses the version currently selected in the base editor.
    return JettyServerModel.getVersionHandler(getVersion());
  }
}
