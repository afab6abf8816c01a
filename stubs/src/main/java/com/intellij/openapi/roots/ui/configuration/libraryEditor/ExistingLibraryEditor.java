// Stand-in for the IDE host: edits an existing library through its modifiable model; commit() makes the edits.
package com.intellij.openapi.roots.ui.configuration.libraryEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;

public class ExistingLibraryEditor implements Disposable {
  private final Library myLibrary;
  private Library.ModifiableModel myModel;

  /**
   * The listener is ignored; the IDE's editor notifies it of edits.
   */
  public ExistingLibraryEditor(Library library, Object listener) {
    myLibrary = library;
  }

  private Library.ModifiableModel getModel() {
    if (myModel == null) myModel = myLibrary.getModifiableModel();
    return myModel;
  }

  public String getName() {
    return myModel != null ? myModel.getName() : myLibrary.getName();
  }

  public void setName(String name) {
    getModel().setName(name);
  }

  public String[] getUrls(OrderRootType rootType) {
    return myModel != null ? myModel.getUrls(rootType) : myLibrary.getUrls(rootType);
  }

  public boolean hasChanges() {
    return myModel != null && myModel.isChanged();
  }

  public void commit() {
    if (myModel != null) {
      myModel.commit();
      myModel = null;
    }
  }

  @Override
  public void dispose() {
    // Drops uncommitted edits without disposing the model.
    myModel = null;
  }
}
