package com.intellij.javaee.model.enums;

import com.intellij.util.xml.NamedEnum;

/**
 * The transaction attributes of beans and their methods, with the values ejb-jar.xml writes them by.
 */
public enum TransAttribute implements NamedEnum {
  NOT_SUPPORTED("NotSupported"), SUPPORTS("Supports"), REQUIRED("Required"), REQUIRES_NEW("RequiresNew"), MANDATORY("Mandatory"), NEVER("Never");

  private final String myValue;

  TransAttribute(String value) {
    myValue = value;
  }

  @Override
  public String getValue() {
    return myValue;
  }
}
