/*
 * Version 2 runtime that loads its agent implementation from the CloudFoundrySrv2 specifics
 * module. It adds a single query for the spaces domain, run synchronously through the inherited
 * agent task executor.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentV2;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;
import com.intellij.openapi.util.Computable;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CFServerRuntimeInstanceV2 extends CFServerRuntimeInstanceBase<CFCloudAgentV2> {

  private static final String SPECIFICS_MODULE_NAME = "CloudFoundrySrv2";

  public CFServerRuntimeInstanceV2(CFServerConfiguration configuration, ServerTaskExecutor tasksExecutor, @NotNull List<File> libraryFiles)
    throws Exception
  {
    // Differs from version 1 only in the module name, agent interface and implementation class
    // name handed to the shared constructor.
    super(
      configuration,
      tasksExecutor,
      libraryFiles,
      SPECIFICS_MODULE_NAME,
      CFCloudAgentV2.class, "com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentV2Impl");
  }

  public CFSpacesDomain getSpacesDomain() throws ServerRuntimeException {
    return getAgentTaskExecutor().execute(
      new Computable<CFSpacesDomain>() {
        public CFSpacesDomain compute() {
          return myAgent.getSpacesDomain();
        }
      }
    );
  }
}
