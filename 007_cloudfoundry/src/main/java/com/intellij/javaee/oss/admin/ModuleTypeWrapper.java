package com.intellij.javaee.oss.admin;

/**
 * The kind of module an artifact packs, by the name servers know it under.
 */
public class ModuleTypeWrapper {
  public static final ModuleTypeWrapper WAR = new ModuleTypeWrapper("war");
  public static final ModuleTypeWrapper EAR = new ModuleTypeWrapper("ear");
  public static final ModuleTypeWrapper EJB = new ModuleTypeWrapper("ejb");

  private final String myName;

  private ModuleTypeWrapper(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
