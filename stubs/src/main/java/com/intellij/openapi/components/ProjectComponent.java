// Stand-in for the IDE host: a project component, told when its project is opened.
package com.intellij.openapi.components;

public interface ProjectComponent extends BaseComponent {
  default void projectOpened() {
  }
}
