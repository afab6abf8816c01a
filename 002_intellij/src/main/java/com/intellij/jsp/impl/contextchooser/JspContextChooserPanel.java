/*
 * Lets the user pick the page a file is seen in, from the given including pages or none, and keeps
 * the choice in the context manager. reset loads the manager's current context into the combo box,
 * and apply writes the selection back.
 */
package com.intellij.jsp.impl.contextchooser;

import com.intellij.openapi.editor.HectorComponentPanel;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.JspContextManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.ui.SimpleListCellRenderer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * The choice of the page a file is seen in (its context): one of the pages that include it, or none.
 */
public class JspContextChooserPanel extends HectorComponentPanel {
  private final PsiFile myFile;
  private final JspContextManager myContextManager;
  private final ComboBox<BaseJspFile> myChooser;

  public JspContextChooserPanel(PsiFile file, BaseJspFile[] choices, JspContextManager contextManager) {
    myFile = file;
    myContextManager = contextManager;
    myChooser = new ComboBox<>();
    myChooser.addItem(null);
    for (BaseJspFile choice : choices) myChooser.addItem(choice);
    myChooser.setRenderer(new SimpleListCellRenderer<>() {
      @Override
      public void customize(JList<? extends BaseJspFile> list, BaseJspFile value, int index, boolean selected, boolean hasFocus) {
        setText(value == null ? "<none>" : value.getName());
      }
    });
  }

  @Override
  public JComponent createComponent() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel("Included into:"), BorderLayout.WEST);
    panel.add(myChooser, BorderLayout.CENTER);
    return panel;
  }

  @Override
  public boolean isModified() {
    // Compared by reference, so the selection counts as unchanged only when it is the same object
    // the manager returns; a null selection matches a file with no context.
    return myChooser.getSelectedItem() != myContextManager.getContextFile(myFile);
  }

  @Override
  public void apply() {
    myContextManager.setContextFile(myFile, (BaseJspFile)myChooser.getSelectedItem());
  }

  @Override
  public void reset() {
    myChooser.setSelectedItem(myContextManager.getContextFile(myFile));
  }
}
