package com.intellij.javaee.cloudbees;

/**
 * The ClickStack, the container a CloudBees application runs in.
 */
public enum CBContainerType {
  TOMCAT("tomcat", "Tomcat 6"),
  TOMCAT7("tomcat7", "Tomcat 7"),
  JBOSS("jboss", "JBoss AS 7"),
  GLASSFISH("glassfish3", "GlassFish 3");

  private final String myId;
  private final String myPresentableName;

  CBContainerType(String id, String presentableName) {
    myId = id;
    myPresentableName = presentableName;
  }

  /**
   * The name the CloudBees API knows the container under.
   */
  public String getId() {
    return myId;
  }

  public static CBContainerType fromId(String id) {
    for (CBContainerType type : values()) {
      if (type.myId.equals(id)) return type;
    }
    return TOMCAT;
  }

  @Override
  public String toString() {
    return myPresentableName;
  }
}
