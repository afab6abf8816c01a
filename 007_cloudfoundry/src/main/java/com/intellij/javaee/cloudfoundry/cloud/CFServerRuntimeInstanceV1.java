/*
 * Version 1 runtime that loads the agent implementation named below from the CloudFoundrySrv
 * specifics module and exposes its services domains. Each query runs synchronously through the
 * inherited agent task executor, so agent calls are declared to fail with ServerRuntimeException.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentV1;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.openapi.util.Computable;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CFServerRuntimeInstanceV1 extends CFServerRuntimeInstanceBase<CFCloudAgentV1> {

  private static final String SPECIFICS_MODULE_NAME = "CloudFoundrySrv";

  public CFServerRuntimeInstanceV1(CFServerConfiguration configuration, ServerTaskExecutor tasksExecutor, @NotNull List<File> libraryFiles)
    throws Exception
  {
    // The implementation is loaded by its class name string, so that string must stay in step with
    // the class's actual package and name.
    super(
      configuration,
      tasksExecutor,
      libraryFiles,
      SPECIFICS_MODULE_NAME,
      CFCloudAgentV1.class,
      "com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentV1Impl"
    );
  }

  public CFServicesDomain getServicesDomain() throws ServerRuntimeException {
    return getAgentTaskExecutor().execute(
      new Computable<CFServicesDomain>() {
        public CFServicesDomain compute() {
          return myAgent.getServicesDomain();
        }
      }
    );
  }

  public CFAppServicesDomain getAppServicesDomain() throws ServerRuntimeException {
    return getAgentTaskExecutor().execute(
      new Computable<CFAppServicesDomain>() {
        public CFAppServicesDomain compute() {
          return myAgent.getAppServicesDomain();
        }
      }
    );
  }

  public void setAppServicesDomain(final CFAppServicesDomain domain) throws ServerRuntimeException {
    getAgentTaskExecutor().execute(
      new Computable<Object>() {
        @Override
        public Object compute() {
          // The setter has no result, but execute takes a Computable, so the call is wrapped and
          // returns null.
          myAgent.setAppServicesDomain(domain);
          return null;
        }
      }
    );
  }
}
