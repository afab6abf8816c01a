// Stand-in for the IDE host: an application-level component, initialised once created and disposed on exit.
package com.intellij.openapi.components;

public interface ApplicationComponent extends BaseComponent {
  default void disposeComponent() {
  }

  default String getComponentName() {
    return getClass().getName();
  }
}
