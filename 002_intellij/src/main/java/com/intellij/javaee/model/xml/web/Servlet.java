package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

/**
 * A {@code <servlet>} of web.xml.
 */
public interface Servlet extends JavaeeDomModelElement {
}
