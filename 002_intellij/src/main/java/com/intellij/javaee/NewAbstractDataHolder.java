package com.intellij.javaee;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

/**
 * What a new Java EE element (servlet, filter, listener...) is made of: its name, unique among the existing elements of
 * its kind, its class and the package and folder of the class.
 */
public abstract class NewAbstractDataHolder {
  private final Module myModule;
  private final Collection<?> myExistingObjects;
  private String myName;
  private String myClassName = "";
  private String myPackage = "";
  private PsiDirectory myClassDirectory;

  protected NewAbstractDataHolder(Module module, Collection<?> existingObjects, String name) {
    myModule = module;
    myExistingObjects = existingObjects;
    myName = name;
  }

  protected abstract String getDefaultName();

  /** The name of an existing element of the kind. */
  protected abstract String getObjectName(Object object);

  public Module getModule() {
    return myModule;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getClassName() {
    return myClassName;
  }

  public void setClassName(String className) {
    myClassName = className;
  }

  public String getPackage() {
    return myPackage;
  }

  public void setPackage(String aPackage) {
    myPackage = aPackage;
  }

  public PsiDirectory getClassDirectory() {
    return myClassDirectory;
  }

  public void setClassDirectory(PsiDirectory classDirectory) {
    myClassDirectory = classDirectory;
  }

  public String getNamePrefix(JavaeeCodeStyleSettings settings) {
    return "";
  }

  public String getNameSuffix(JavaeeCodeStyleSettings settings) {
    return "";
  }

  public boolean checkNameIsUnique() {
    return !isExisting(myName);
  }

  /** The default name, numbered when an element has it already: Filter, Filter1, Filter2... */
  public String getUniqueName() {
    String name = getDefaultName();
    for (int i = 1; isExisting(name); i++) name = getDefaultName() + i;
    return name;
  }

  private boolean isExisting(String name) {
    for (Object object : myExistingObjects) {
      if (name.equals(getObjectName(object))) return true;
    }
    return false;
  }
}
