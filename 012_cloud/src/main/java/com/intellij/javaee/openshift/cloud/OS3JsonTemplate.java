package com.intellij.javaee.openshift.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What is read of a JSON file to tell a template: its kind; the rest of the descriptor is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OS3JsonTemplate {
  private String myKind;

  public String getKind() {
    return myKind;
  }

  public void setKind(String kind) {
    myKind = kind;
  }
}
