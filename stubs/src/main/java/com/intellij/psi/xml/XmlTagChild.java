// Stand-in for the IDE host: what a tag's body holds: tags and text.
package com.intellij.psi.xml;


public interface XmlTagChild extends XmlElement {
}
