// Stand-in for the IDE host: a component the host initialises once it is created.
package com.intellij.openapi.components;

public interface BaseComponent {
  default void initComponent() {
  }
}
