// Stand-in for the IDE host: a container of components and services (the application or a project).
package com.intellij.openapi.components;

public interface ComponentManager {
  <T> T getComponent(Class<T> componentClass);

  <T> T getService(Class<T> serviceClass);
}
