// Stand-in for the IDE host: builds a popup that offers the items of a list; choosing one runs the callback (here a
// Swing option pane with the list).
package com.intellij.openapi.ui.popup;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class PopupChooserBuilder {
  private final JList myList;
  private String myTitle;
  private Runnable myCallback;

  public PopupChooserBuilder(JList list) {
    myList = list;
  }

  public PopupChooserBuilder setTitle(String title) {
    myTitle = title;
    return this;
  }

  public PopupChooserBuilder setItemChoosenCallback(Runnable callback) {
    myCallback = callback;
    return this;
  }

  public JBPopup createPopup() {
    return editor -> {
      if (JOptionPane.showConfirmDialog(editor.getContentComponent(), new JScrollPane(myList), myTitle, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
        myCallback.run();
      }
    };
  }
}
