// Stand-in for the IDE host: the product's names.
package com.intellij.openapi.application;

public class ApplicationNamesInfo {
  private static final ApplicationNamesInfo ourInstance = new ApplicationNamesInfo();

  public static ApplicationNamesInfo getInstance() {
    return ourInstance;
  }

  public String getProductName() {
    return "IDE";
  }
}
