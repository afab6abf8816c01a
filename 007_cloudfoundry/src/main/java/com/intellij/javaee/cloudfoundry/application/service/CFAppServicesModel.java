/*
 * Two values that are set apart: the account's service instances and the names of those bound.
 * AppServicesEditor reads both in resetEditorFrom and replaces both in applyEditorTo.
 */
package com.intellij.javaee.cloudfoundry.application.service;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;

/**
 * The service instances of the account together with those an application is bound to.
 */
public class CFAppServicesModel {
  /**
   * Either field may be null: no domain gives the editor an empty table, and no app services give
   * a table with nothing bound.
   */
  private CFAppServicesDomain myAppServicesDomain;
  private CFAppServices myAppServices;

  public CFAppServicesDomain getAppServicesDomain() {
    return myAppServicesDomain;
  }

  public void setAppServicesDomain(CFAppServicesDomain appServicesDomain) {
    myAppServicesDomain = appServicesDomain;
  }

  public CFAppServices getAppServices() {
    return myAppServices;
  }

  public void setAppServices(CFAppServices appServices) {
    myAppServices = appServices;
  }
}
