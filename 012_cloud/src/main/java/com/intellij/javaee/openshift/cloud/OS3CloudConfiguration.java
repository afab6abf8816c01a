package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.os3.OS3CloudAgentConfig;

/**
 * An account on an OpenShift v3 cluster: its API URL (the server) and credentials.
 */
public class OS3CloudConfiguration extends OSCloudConfiguration implements OS3CloudAgentConfig {
}
