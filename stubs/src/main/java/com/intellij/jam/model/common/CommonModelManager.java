// Stand-in for the IDE host: finds the descriptor's DOM element behind a model element (itself, or one it is merged from).
package com.intellij.jam.model.common;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.MergedObject;

public class CommonModelManager {
  private static final CommonModelManager ourInstance = new CommonModelManager();

  public static CommonModelManager getInstance() {
    return ourInstance;
  }

  public DomElement getDomElement(Object element) {
    if (element instanceof DomElement) return (DomElement)element;
    if (element instanceof MergedObject) {
      for (Object implementation : ((MergedObject<?>)element).getImplementations()) {
        DomElement domElement = getDomElement(implementation);
        if (domElement != null) return domElement;
      }
    }
    return null;
  }
}
