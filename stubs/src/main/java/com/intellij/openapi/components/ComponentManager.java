// Stand-in for the IDE host: a container of components and services (the application or a project).
package com.intellij.openapi.components;

public interface ComponentManager extends com.intellij.openapi.Disposable {
  /** What a container holds lives as long as the process here. */
  @Override
  default void dispose() {
  }

  <T> T getComponent(Class<T> componentClass);

  <T> T getService(Class<T> serviceClass);
}
