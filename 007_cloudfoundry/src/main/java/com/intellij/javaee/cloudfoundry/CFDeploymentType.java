package com.intellij.javaee.cloudfoundry;

/**
 * The kinds of application Cloud Foundry runs; the agent maps the app type key to the framework it creates the
 * application with.
 */
public enum CFDeploymentType {
  JAVA_WEB("Java Web", "java.web", true),
  SPRING_WEB("Spring", "spring.Web", true),
  GRAILS("Grails", "grails", true),
  STANDALONE("Standalone", "standalone", false);

  private final String myPresentableName;
  private final String myAppType;
  private final boolean myDebugSupport;

  CFDeploymentType(String presentableName, String appType, boolean debugSupport) {
    myPresentableName = presentableName;
    myAppType = appType;
    myDebugSupport = debugSupport;
  }

  public String getAppType() {
    return myAppType;
  }

  public boolean hasDebugSupport() {
    return myDebugSupport;
  }

  public String toString() {
    return myPresentableName;
  }
}
