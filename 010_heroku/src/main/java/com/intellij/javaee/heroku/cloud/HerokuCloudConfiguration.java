package com.intellij.javaee.heroku.cloud;

import com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgentConfig;
import com.intellij.remoteServer.util.CloudConfigurationBase;

/**
 * A Heroku account: the email and the API key (as the password).
 */
public class HerokuCloudConfiguration extends CloudConfigurationBase<HerokuCloudConfiguration> implements HerokuCloudAgentConfig {
}
