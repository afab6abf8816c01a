// Stand-in for the IDE host: an attribute of a DOM element's tag, as a value.
package com.intellij.util.xml;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
}
