package com.intellij.javaee.web;

import com.intellij.openapi.module.Module;

/**
 * A filter of a web module, from web.xml or an annotated class.
 */
public interface CommonFilter {
  Module getModule();
}
