package com.intellij.javaee.model.xml.web;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

/**
 * The root of a web.xml descriptor (element {@code <web-app>}).
 */
public interface WebApp extends JavaeeDomModelElement {
}
