package com.intellij.javaee.serverInstances;

import com.intellij.javaee.run.configuration.CommonModel;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

/**
 * A running server whose deployed artifacts are the project's artifact outputs.
 */
public class DefaultServerInstance implements J2EEServerInstance {
  private final CommonModel myCommonModel;

  public DefaultServerInstance(@NotNull CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  @NotNull
  @Override
  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  /**
   * There is nothing to connect to: the server reads the artifact outputs itself.
   */
  @Override
  public void start() {
  }

  @Override
  public void shutdown() {
  }

  /**
   * Called after a build wrote the given output paths while the server runs. A server that deploys the artifact
   * outputs in place sees them at once, so by default there is nothing to push; servers that deploy copies
   * override this.
   */
  public void updateChangedFiles(@NotNull Set<String> writtenPaths) {
  }
}
