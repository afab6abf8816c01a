// Stand-in for the IDE host: refers to a module of a project by name.
package com.intellij.openapi.module;

public interface ModulePointer {
  String getModuleName();

  Module getModule();
}
