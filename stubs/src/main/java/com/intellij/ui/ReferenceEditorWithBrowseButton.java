// Stand-in for the IDE host: an editor field with a browse button beside it.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.util.Function;

import javax.swing.JButton;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class ReferenceEditorWithBrowseButton extends JPanel {
  private final EditorTextField myEditorTextField;
  private final JButton myBrowseButton = new JButton("...");

  /**
   * The document factory is dropped; the platform uses it to make the document when text is set.
   */
  public ReferenceEditorWithBrowseButton(ActionListener browseActionListener, EditorTextField editorTextField, Function<String, Document> documentFactory) {
    super(new BorderLayout());
    myEditorTextField = editorTextField;
    add(editorTextField, BorderLayout.CENTER);
    add(myBrowseButton, BorderLayout.EAST);
    if (browseActionListener != null) addActionListener(browseActionListener);
  }

  public void addActionListener(ActionListener listener) {
    myBrowseButton.addActionListener(listener);
  }

  public EditorTextField getEditorTextField() {
    return myEditorTextField;
  }
}
