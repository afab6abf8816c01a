/*
 * Holds string keys for deployment parameters: debug, application type, infrastructure and
 * application URL.
 */
package com.intellij.javaee.cloudfoundry.agent;

public interface CFDeployParameterNames {
  String DEBUG = "debug";
  String APP_TYPE = "app.type";
  String INFRA = "appfog.infra";
  String APP_URL = "app.url";
}
