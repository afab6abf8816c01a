package com.intellij.javaee.model.xml.application;

import com.intellij.util.xml.DomFileDescription;

/**
 * The DOM model of enterprise application descriptors (application.xml): root tag "application".
 */
public class ApplicationDomFileDescription extends DomFileDescription<JavaeeApplication> {
  public ApplicationDomFileDescription() {
    super(JavaeeApplication.class, "application");
  }
}
