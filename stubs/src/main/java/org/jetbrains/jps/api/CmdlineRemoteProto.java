// Stand-in for the build process protocol: the message naming targets of one type that a build covers.
package org.jetbrains.jps.api;

import java.util.List;

public final class CmdlineRemoteProto {
  private CmdlineRemoteProto() {
  }

  public static final class Message {
    public static final class ControllerMessage {
      public static final class ParametersMessage {
        public static final class TargetTypeBuildScope {
          private final String myTypeId;
          private final List<String> myTargetIds;
          private final boolean myForceBuild;

          TargetTypeBuildScope(String typeId, List<String> targetIds, boolean forceBuild) {
            myTypeId = typeId;
            myTargetIds = List.copyOf(targetIds);
            myForceBuild = forceBuild;
          }
        }
      }
    }
  }
}
