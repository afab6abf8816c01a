package com.intellij.javaee.web;

/**
 * A servlet of a web model, declared in web.xml or by an annotation.
 */
public interface CommonServlet {
}
