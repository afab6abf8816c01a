package com.intellij.jsp.impl;

import com.intellij.xml.XmlNSDescriptor;

/**
 * The descriptor of the JSP namespace: the standard actions and directives its schema declares.
 */
public interface JspNsDescriptor extends XmlNSDescriptor {
}
