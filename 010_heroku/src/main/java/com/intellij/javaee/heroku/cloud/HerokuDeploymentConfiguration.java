/*
 * Holds a deployment's application name, default or custom, entirely through the base class.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;

public class HerokuDeploymentConfiguration extends CloudDeploymentNameConfiguration<HerokuDeploymentConfiguration> {
}
