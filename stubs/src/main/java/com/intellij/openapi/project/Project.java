// Stand-in for the IDE host: a project opened over a folder.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager, com.intellij.openapi.Disposable {
  String getName();

  String getBasePath();

  /** The project's message bus, made on first use. */
  default com.intellij.util.messages.MessageBus getMessageBus() {
    return com.intellij.util.messages.MessageBus.of(this);
  }

  @Override
  default void dispose() {
  }

  /** A project of the start stays open until the process ends. */
  default boolean isDisposed() {
    return false;
  }
}
