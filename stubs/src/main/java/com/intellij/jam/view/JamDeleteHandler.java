// Stand-in for the IDE host: adds the model elements to delete together with one that is deleted.
package com.intellij.jam.view;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Collection;

public abstract class JamDeleteHandler {
  public static final ExtensionPointName<JamDeleteHandler> EP_NAME = ExtensionPointName.create("com.intellij.jam.deleteHandler");

  public abstract void addModelElements(CommonModelElement element, Collection<CommonModelElement> result);
}
