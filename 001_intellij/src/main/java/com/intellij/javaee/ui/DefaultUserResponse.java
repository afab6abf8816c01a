/*
 * Holds one model element and asks the user in a yes/no dialog whether to delete it, naming it by
 * its presentation type name and element name.
 */
package com.intellij.javaee.ui;

import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.xml.ElementPresentationManager;

/**
 * Asks the user whether a model element is to be deleted.
 */
public class DefaultUserResponse {
  private final JavaeeModelElement myElement;

  public DefaultUserResponse(JavaeeModelElement element) {
    myElement = element;
  }

  /** True when the user answers yes. */
  public boolean confirmDeletion() {
    String typeName = ElementPresentationManager.getTypeNameForObject(myElement);
    // An element without a module shows the dialog with a null project; any answer other than yes
    // gives false.
    return Messages.showYesNoDialog(myElement.getModule() == null ? null : myElement.getModule().getProject(),
                                    J2EEBundle.message("message.delete.0.1", typeName, ElementPresentationManager.getElementName(myElement)),
                                    J2EEBundle.message("dialog.title.delete.0", typeName), null) == Messages.YES;
  }
}
