// Stand-in for the IDE host: a labelled text field with a browse button; the change listener runs on each edit.
package com.intellij.ui;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class FieldPanel extends JPanel {
  private final JLabel myLabel = new JLabel();
  private final JTextField myTextField = new JTextField();
  private final JButton myBrowseButton = new JButton("...");

  public FieldPanel() {
    super(new BorderLayout());
  }

  public void setLabelText(String text) {
    myLabel.setText(text);
  }

  public void setBrowseButtonActionListener(ActionListener listener) {
    for (ActionListener old : myBrowseButton.getActionListeners()) myBrowseButton.removeActionListener(old);
    myBrowseButton.addActionListener(listener);
  }

  /**
   * Each call adds another document listener here, so earlier ones keep running; the IDE's panel
   * keeps one change listener and replaces it.
   */
  public void setChangeListener(Runnable listener) {
    myTextField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        listener.run();
      }

      public void removeUpdate(DocumentEvent e) {
        listener.run();
      }

      public void changedUpdate(DocumentEvent e) {
        listener.run();
      }
    });
  }

  public void createComponent() {
    removeAll();
    add(myLabel, BorderLayout.NORTH);
    add(myTextField, BorderLayout.CENTER);
    add(myBrowseButton, BorderLayout.EAST);
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }
}
