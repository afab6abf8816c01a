/*
 * Runs the second agent variant. On top of the base init parameters it sends space, organization
 * and the load-spaces mode. Start, shutdown, deploy parameters and the deployment callback come
 * from the base class, so this variant adds no debug attach of its own.
 */
package com.intellij.javaee.cloudfoundry.admin;

import com.intellij.javaee.cloudfoundry.CFPersistentData;
import com.intellij.javaee.cloudfoundry.CFServerModel;
import com.intellij.javaee.cloudfoundry.agent.base.CFAgentBase;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV2;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CFAdminServerV2Impl extends CFAdminServerBase {
  private static final String SPECIFICS_MODULE_NAME = "CloudFoundrySrv2";

  public CFAdminServerV2Impl(final AgentProxyFactory agentProxyFactory,
                             final List<File> instanceLibraries,
                             final CFServerModel serverModel) throws Exception {
    // The first of the three classes differs from the first variant's list, and the agent is
    // loaded under a different class name.
    super(agentProxyFactory, instanceLibraries, serverModel,
          Arrays.asList(CFAgentExtensionV2.class, CloudListWrapper.class, CFAgentBase.class), SPECIFICS_MODULE_NAME, SPECIFICS_JAR_PATH,
          "com.intellij.javaee.cloudfoundry.agent.CFAgentV2");
  }

  public CFAgentExtensionV2 getAgentExtension() {
    // Narrows the base return type; the cast throws if the extension is not a CFAgentExtensionV2.
    return (CFAgentExtensionV2)super.getAgentExtension();
  }

  protected void setupInitParameters(ParametersMap initParameters) {
    // Called first so api.url is set; if persistent data is null, neither method adds anything.
    super.setupInitParameters(initParameters);
    final CFPersistentData persistentData = getPersistentData();
    if (persistentData == null) return;
    initParameters.put("space.name", persistentData.SPACE);
    initParameters.put("organization.name", persistentData.ORGANIZATION);
    // The mode flag is sent as the string "true" or "false".
    initParameters.put("load.space.and.organization.mode", String.valueOf(getServerModel().isLoadSpacesMode()));
  }

}
