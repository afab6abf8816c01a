// Stand-in for the IDE host: hears of run configurations added to, removed from or changed in a project.
package com.intellij.execution;

import com.intellij.util.messages.Topic;

public interface RunManagerListener {
  Topic<RunManagerListener> TOPIC = new Topic<>("RunManager", RunManagerListener.class);

  default void runConfigurationAdded(RunnerAndConfigurationSettings settings) {
  }

  default void runConfigurationRemoved(RunnerAndConfigurationSettings settings) {
  }

  default void runConfigurationChanged(RunnerAndConfigurationSettings settings) {
  }
}
