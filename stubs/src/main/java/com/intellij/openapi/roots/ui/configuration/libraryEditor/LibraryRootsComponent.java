// Stand-in for the IDE host: shows the class roots of the library an editor edits.
package com.intellij.openapi.roots.ui.configuration.libraryEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.roots.OrderRootType;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class LibraryRootsComponent implements Disposable {
  private final ExistingLibraryEditor myEditor;
  private final DefaultListModel<String> myRoots = new DefaultListModel<>();
  private final JScrollPane myComponent = new JScrollPane(new JList<>(myRoots));

  public LibraryRootsComponent(Object project, ExistingLibraryEditor editor) {
    myEditor = editor;
    resetProperties();
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public void renameLibrary(String newName) {
    myEditor.setName(newName);
  }

  /** The roots are edited through the editor at once; nothing is pending here. */
  public void applyProperties() {
  }

  public void resetProperties() {
    myRoots.clear();
    for (String url : myEditor.getUrls(OrderRootType.CLASSES)) {
      myRoots.addElement(url);
    }
  }

  @Override
  public void dispose() {
  }
}
