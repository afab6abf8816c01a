// Stand-in for the build process protocol: builds its messages.
package org.jetbrains.jps.api;

import org.jetbrains.jps.api.CmdlineRemoteProto.Message.ControllerMessage.ParametersMessage.TargetTypeBuildScope;

import java.util.List;

public final class CmdlineProtoUtil {
  private CmdlineProtoUtil() {
  }

  public static TargetTypeBuildScope createTargetsScope(String targetTypeId, List<String> targetIds, boolean forceBuild) {
    // Unlike the real protobuf message, this scope exposes no getters.
    return new TargetTypeBuildScope(targetTypeId, targetIds, forceBuild);
  }
}
