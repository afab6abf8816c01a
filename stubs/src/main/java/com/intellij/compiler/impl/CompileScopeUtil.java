// Stand-in for the IDE host: the targets an out-of-process build of a scope is limited to; no such build runs here.
package com.intellij.compiler.impl;

import com.intellij.openapi.compiler.CompileScope;
import org.jetbrains.jps.api.CmdlineRemoteProto.Message.ControllerMessage.ParametersMessage.TargetTypeBuildScope;

import java.util.List;

public final class CompileScopeUtil {
  private CompileScopeUtil() {
  }

  /** Only the out-of-process build would read the targets; none runs here, so there is nothing to keep. */
  public static void setBaseScopeForExternalBuild(CompileScope scope, List<TargetTypeBuildScope> scopes) {
  }
}
