// Stand-in for the IDE host: the targets an out-of-process build of a scope is limited to.
package com.intellij.compiler.impl;

import com.intellij.openapi.compiler.CompileScope;
import org.jetbrains.jps.api.CmdlineRemoteProto.Message.ControllerMessage.ParametersMessage.TargetTypeBuildScope;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class CompileScopeUtil {
  private static final Map<CompileScope, List<TargetTypeBuildScope>> ourBaseScopes = Collections.synchronizedMap(new WeakHashMap<>());

  private CompileScopeUtil() {
  }

  public static void setBaseScopeForExternalBuild(CompileScope scope, List<TargetTypeBuildScope> scopes) {
    ourBaseScopes.put(scope, scopes);
  }
}
