package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;

/**
 * The descriptor of a tag implemented by a tag file.
 */
public interface TldTagFileDescriptor extends JspElementDescriptor {
  /** The tag that declares it in the tag file. */
  XmlTag getRealDeclaration();
}
