/*
 * Shows the editor's component as the center panel of an IDE dialog. The editor is stored before
 * init() runs, because init() asks createCenterPanel() for that component.
 */
package com.intellij.javaee.oss.cloud.server.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

/**
 * A dialog around a cloud configuration editor.
 */
public class CloudConfigDialog extends DialogWrapper {
  private final CloudConfigEditor<?, ?> myEditor;

  public CloudConfigDialog(Project project, CloudConfigEditor<?, ?> editor, String title) {
    super(project);
    myEditor = editor;
    setTitle(title);
    init();
  }

  protected JComponent createCenterPanel() {
    return myEditor.getComponent();
  }
}
