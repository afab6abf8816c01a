package com.intellij.javaee.model.xml.web;

import com.intellij.util.xml.DomFileDescription;

/**
 * The DOM model of web application descriptors (web.xml): root tag "web-app".
 */
public class WebAppDomFileDescription extends DomFileDescription<WebApp> {
  public WebAppDomFileDescription() {
    super(WebApp.class, "web-app");
  }
}
