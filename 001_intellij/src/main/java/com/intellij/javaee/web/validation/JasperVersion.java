/*
 * Jasper validator releases; each version string keys the download cache folder and file set
 * lookup.
 */
package com.intellij.javaee.web.validation;

enum JasperVersion {
  V20("2.0"), V21("2.1"), V23JAVA7("2.3-java7");
  
  private final String myVersionString;

  JasperVersion(String versionString) {
    myVersionString = versionString;
  }

  public String getVersionString() {
    return myVersionString;
  }
}
