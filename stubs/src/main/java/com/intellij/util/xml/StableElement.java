// Stand-in for the IDE host: a copy of a DOM element that stays valid while the model changes, wrapping the element.
package com.intellij.util.xml;

public interface StableElement<T extends DomElement> extends DomElement {
  T getWrappedElement();
}
