package com.intellij.javaee.model.common.ejb;

/**
 * The versions of the EJB descriptor (ejb-jar.xml), oldest first.
 */
public enum EjbDescriptorVersion {
  EJB_VERSION_1_1("1.1"), EJB_VERSION_2_0("2.0"), EJB_VERSION_2_1("2.1"), EJB_VERSION_3_0("3.0"), EJB_VERSION_3_1("3.1"),
  EJB_VERSION_3_2("3.2");

  private final String myValue;

  EjbDescriptorVersion(String value) {
    myValue = value;
  }

  public String getValue() {
    return myValue;
  }

  /** The version of the text ("3.0"); null for another text. */
  public static EjbDescriptorVersion getEjbDescriptorVersion(String value) {
    for (EjbDescriptorVersion version : values()) {
      if (version.myValue.equals(value)) return version;
    }
    return null;
  }
}
