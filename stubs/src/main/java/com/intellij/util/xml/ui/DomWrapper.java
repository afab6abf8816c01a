// Stand-in for the IDE host: the DOM value a form control edits.
package com.intellij.util.xml.ui;

import com.intellij.util.xml.DomElement;

public abstract class DomWrapper<T> {
  /** The element edited; null while it has no tag. */
  public abstract DomElement getExistingDomElement();

  public abstract T getValue();

  public abstract void setValue(T value);
}
