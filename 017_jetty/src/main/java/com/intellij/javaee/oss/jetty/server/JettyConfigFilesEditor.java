/*
 * Shows an editable list of Jetty config files as a two-column Swing table, with an active flag
 * and a path, and add and remove buttons above it. The table model reads myFiles directly, so each
 * change to that list is followed by fireTableDataChanged to repaint. Changes the user makes
 * through the check box, the add action or removal call activeFilesSetChanged; setFiles replaces
 * the list without calling it.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The list of Jetty config files: a table of paths with a check box that makes a file active, and buttons to add
 * and remove files. Subclasses hear of every change of the active set and may replace the add action.
 */
public class JettyConfigFilesEditor {
  /**
   * Model column indices: 0 holds the check box, 1 the path.
   */
  private static final int ACTIVE_COLUMN = 0;
  private static final int PATH_COLUMN = 1;

  private final List<JettyConfigFile> myFiles = new ArrayList<JettyConfigFile>();
  private final JPanel myMainPanel = new JPanel(new BorderLayout());
  private final ConfigFilesTableModel myTableModel = new ConfigFilesTableModel();
  private final JTable myTable = new JTable(myTableModel);
  private final JButton myAddButton = new JButton("+");
  private final JButton myRemoveButton = new JButton("-");
  /**
   * Null until set; once set, the add dialog takes its title and filter from it.
   */
  private FileTypeDescriptor myConfigFileTypeDescriptor;

  public JettyConfigFilesEditor() {
    myTable.getColumnModel().getColumn(ACTIVE_COLUMN).setMaxWidth(60);
    // Built only so the add action has a button to receive; it also serves the plain add button
    // through its context component.
    final AnActionButton addActionButton = new AnActionButton(JettyBundle.getText("JettyPersistentDataEditor.add.file.action"), null) {
      public void actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent e) {
        createAddAction().run(this);
      }
    };
    addActionButton.setContextComponent(myAddButton);
    // A new add action is created on each click, so an overriding createAddAction takes effect.
    myAddButton.addActionListener(e -> createAddAction().run(addActionButton));
    myRemoveButton.setToolTipText(JettyBundle.getText("JettyConfigFilesEditor.remove.action"));
    myRemoveButton.addActionListener(e -> removeSelectedFiles());

    final JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    toolbar.add(myAddButton);
    toolbar.add(myRemoveButton);
    myMainPanel.add(toolbar, BorderLayout.NORTH);
    myMainPanel.add(new JScrollPane(myTable), BorderLayout.CENTER);
  }

  public JPanel getMainPanel() {
    return myMainPanel;
  }

  public void setConfigFileTypeDescriptor(FileTypeDescriptor configFileTypeDescriptor) {
    myConfigFileTypeDescriptor = configFileTypeDescriptor;
  }

  /**
   * A new list of the listed files (the same file objects).
   */
  public List<JettyConfigFile> getFiles() {
    // Changing the returned list does not change the editor, but changing a file in it does.
    return new ArrayList<JettyConfigFile>(myFiles);
  }

  /**
   * The elements are copied into myFiles, so later changes to the passed list are not seen.
   */
  public void setFiles(List<JettyConfigFile> files) {
    myFiles.clear();
    myFiles.addAll(files);
    myTableModel.fireTableDataChanged();
  }

  public void setEnabled(boolean enabled) {
    myTable.setEnabled(enabled);
    myAddButton.setEnabled(enabled);
    myRemoveButton.setEnabled(enabled);
  }

  /**
   * Called after a file was made active or inactive, or an active file was added or removed.
   */
  protected void activeFilesSetChanged() {
  }

  /**
   * Default add action: choose one file, never a folder.
   */
  protected AnActionButtonRunnable createAddAction() {
    return new AnActionButtonRunnable() {
      public void run(AnActionButton button) {
        addFile(false);
      }
    };
  }

  /**
   * Lets the user choose a config file (or a folder) and adds it, active.
   */
  protected void addFile(boolean folder) {
    final JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(folder ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
    // Folder choosers, and any chooser while no descriptor is set, get no filter or title.
    if (!folder && myConfigFileTypeDescriptor != null) {
      chooser.setDialogTitle(myConfigFileTypeDescriptor.getTitle());
      chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
        public boolean accept(File file) {
          // Folders stay visible so the user can browse into them.
          return file.isDirectory() || myConfigFileTypeDescriptor.isFileSelectable(LocalFileSystem.getInstance().findFileByIoFile(file));
        }

        public String getDescription() {
          return myConfigFileTypeDescriptor.getTitle();
        }
      });
    }
    // Cancelling the dialog adds nothing.
    if (chooser.showOpenDialog(myMainPanel) == JFileChooser.APPROVE_OPTION) {
      addConfigFile(chooser.getSelectedFile());
    }
  }

  private void addConfigFile(File file) {
    // The chosen file's absolute path is stored as it is.
    final JettyConfigFile configFile = new JettyConfigFile(file.getAbsolutePath());
    configFile.setActive(true);
    myFiles.add(configFile);
    myTableModel.fireTableDataChanged();
    activeFilesSetChanged();
  }

  private void removeSelectedFiles() {
    final int[] rows = myTable.getSelectedRows();
    boolean activeRemoved = false;
    // Rows are removed from the highest index down, because removing a lower one first would shift
    // the rest; with rows 1 and 3 selected, 3 goes before 1.
    for (int i = rows.length - 1; i >= 0; i--) {
      // Records whether any removed file was active.
      activeRemoved |= myFiles.remove(rows[i]).isActive();
    }
    myTableModel.fireTableDataChanged();
    // Removing only inactive files leaves the active set unchanged, so there is no call.
    if (activeRemoved) {
      activeFilesSetChanged();
    }
  }

  private class ConfigFilesTableModel extends AbstractTableModel {
    public int getRowCount() {
      return myFiles.size();
    }

    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int column) {
      return JettyBundle.getText(column == ACTIVE_COLUMN ? "JettyConfigFilesEditor.column.active" : "JettyConfigFilesEditor.column.path");
    }

    public Class<?> getColumnClass(int column) {
      return column == ACTIVE_COLUMN ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
      return column == ACTIVE_COLUMN;
    }

    public Object getValueAt(int row, int column) {
      final JettyConfigFile configFile = myFiles.get(row);
      // Any column but PATH_COLUMN yields the active flag as a Boolean.
      return column == PATH_COLUMN ? configFile.getPath() : configFile.isActive();
    }

    public void setValueAt(Object value, int row, int column) {
      final JettyConfigFile configFile = myFiles.get(row);
      // Any value other than Boolean.TRUE, null included, counts as unchecked.
      final boolean active = Boolean.TRUE.equals(value);
      // Nothing fires when the path column is set or the flag is unchanged.
      if (column == ACTIVE_COLUMN && configFile.isActive() != active) {
        configFile.setActive(active);
        fireTableCellUpdated(row, column);
        activeFilesSetChanged();
      }
    }
  }
}
