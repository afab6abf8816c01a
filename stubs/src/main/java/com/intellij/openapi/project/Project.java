// Stand-in for the IDE host: a project opened over a folder.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Condition;
import com.intellij.util.messages.MessageBus;

public interface Project extends ComponentManager, com.intellij.openapi.util.UserDataHolder, com.intellij.openapi.Disposable {
  String getName();

  String getBasePath();

  @Override
  default void dispose() {
  }

  /** A project of the start stays open until the process ends. */
  default boolean isDisposed() {
    return false;
  }

  default Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  MessageBus getMessageBus();
}
