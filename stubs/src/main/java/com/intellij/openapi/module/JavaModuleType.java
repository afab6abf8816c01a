// Stand-in for the IDE host: the type of Java modules (every module here).
package com.intellij.openapi.module;

public class JavaModuleType extends ModuleType {
  public JavaModuleType() {
    super("JAVA_MODULE");
  }
}
