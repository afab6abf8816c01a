/*
 * Base type for the ways a running server application can be updated: each subclass gives an ID, a
 * description and runUpdate, and may narrow when it is offered by executor, by configuration or on
 * frame deactivation. By default, frame deactivation is off and the other two checks accept
 * everything.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class UpdatingPolicy {

  /**
   * Fixed per subclass through the constructor; the reload policies pass it to findPolicy to get
   * their instance.
   */
  private final String myId;

  protected UpdatingPolicy(String id) {
    myId = id;
  }

  public abstract String getDescription();

  public boolean isAvailableOnFrameDeactivation() {
    return false;
  }

  public boolean isAvailableForExecutor(@NotNull Executor executor) {
    return true;
  }

  public boolean isAvailableForConfiguration(@NotNull CommonModel model) {
    return true;
  }

  public String getId() {
    return myId;
  }

  /**
   * The executor may be null; RestartServerUpdatingPolicy then falls back to the executor of the
   * running process.
   */
  public abstract void runUpdate(@NotNull Project project, @Nullable Executor executor, @NotNull J2EEServerInstance serverInstance, @NotNull ProcessHandler processHandler, boolean onFrameDeactivation);
}
