package com.intellij.jsp.impl;

import com.intellij.xml.XmlElementDescriptor;

/**
 * The descriptor of a tag that JSP declares: an action, a directive or a custom tag.
 */
public interface JspElementDescriptor extends XmlElementDescriptor {
}
