/*
 * Keeps the Cloud Foundry settings of a server run configuration on top of the shared cloud server
 * model, and builds the admin object that works with the platform. The version stored in the
 * persistent data picks the V1 or V2 admin and the client library files handed to it.
 * Per-configuration values (app settings range, app services domain, services domain) live in a
 * nested bean, written to and read back from a "data" XML child. Two of the setters, and server
 * selection in the editor, notify listeners registered through addListener.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.cloudfoundry.admin.CFAdminServerV1Impl;
import com.intellij.javaee.cloudfoundry.admin.CFAdminServerV2Impl;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.agent.AgentClassLoaderCache;
import com.intellij.javaee.oss.agent.ReflectiveThreadAgentProxyFactory;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.javaee.oss.cloud.server.EmptyServerEditor;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.ApplicationServerSelectionListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;
import com.intellij.util.EventDispatcher;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CFServerModel extends CloudServerModel {
  @NonNls private static final String DATA_ELEMENT = "data";

  /**
   * Replaced by a fresh instance on every readExternal, so values set before a read are dropped.
   */
  private CFServerModelData myData = new CFServerModelData();
  private boolean myRegistration = false;

  /**
   * Passed to every proxy factory this model creates, so all admins built here share one cache.
   */
  private final AgentClassLoaderCache myAgentClassLoaderCache = new AgentClassLoaderCache();
  /**
   * Fires for setAppSettingsRange, setAppServicesDomain and the editor's server callbacks;
   * setServicesDomain fires nothing.
   */
  private final EventDispatcher<CFServerModelListener> myEventDispatcher = EventDispatcher.create(CFServerModelListener.class);
  private boolean myLoadSpacesMode = false;

  public boolean isLoadSpacesMode() {
    return myLoadSpacesMode;
  }

  public void setLoadSpacesMode(boolean loadSpacesMode) {
    myLoadSpacesMode = loadSpacesMode;
  }

  @Override
  protected JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception {
    ReflectiveThreadAgentProxyFactory factory = new ReflectiveThreadAgentProxyFactory(myAgentClassLoaderCache, getClass().getClassLoader());
    // The V2 admin is built without the server instance or any deployment information.
    if (isV2()) {
      return new CFAdminServerV2Impl(factory, getLibraries(), this);
    }
    else {
      // Counts deployments in debug mode; V1 gets true only when more than one asks for it, e.g.
      // two debug deployments give 2 > 1, so true, and one gives false. Each deployment is cast to
      // CFDeploymentModel, so any other kind throws ClassCastException.
      int debuegDeploymentCount = 0;
      for (DeploymentModel deployment : getCommonModel().getDeploymentModels()) {
        CFDeploymentModel deploymentModel = (CFDeploymentModel)deployment;
        if (deploymentModel.isDebug()) {
          debuegDeploymentCount++;
        }
      }
      return new CFAdminServerV1Impl(factory, getLibraries(), this, serverInstance, debuegDeploymentCount > 1);
    }
  }

  @Override
  public SettingsEditor getEditor() {
    return new CFServerEditor();
  }

  private boolean isV2() {
    return getCFVersion() == CFVersion.V2;
  }

  /**
   * Falls back to V2 when there is no persistent data; a null version stored inside existing data
   * is caught only by the assert, and only when assertions are enabled.
   */
  @NotNull
  private CFVersion getCFVersion() {
    CFPersistentData persistentData = getPersistentData();
    CFVersion version = persistentData != null ? persistentData.getVersion() : CFVersion.V2;
    assert version != null;
    return version;
  }

  /**
   * Client jars are resolved from the selected version's library description, so changing the
   * version changes the libraries handed to the admin.
   */
  protected List<File> getLibraries() {
    return ClientLibraryManager.getInstance().getLibraries(getCFVersion().getLibraryDescription());
  }

  public CFAppSettingsRange getAppSettingsRange() {
    return myData.getAppSettingsRange();
  }

  /**
   * The value is wrapped in a new CFAppSettingsRangeImpl, the concrete type the data bean stores
   * and serializes, before listeners hear of the change.
   */
  public void setAppSettingsRange(CFAppSettingsRange appSettingsRange) {
    myData.setAppSettingsRange(new CFAppSettingsRangeImpl(appSettingsRange));
    myEventDispatcher.getMulticaster().appSettingsRangeChanged();
  }

  public CFAppServicesDomain getAppServicesDomain() {
    return myData.getAppServicesDomain();
  }

  public void setAppServicesDomain(CFAppServicesDomain appServicesDomain) {
    myData.setAppServicesDomain(new CFAppServicesDomainImpl(appServicesDomain));
    myEventDispatcher.getMulticaster().appServicesDomainChanged();
  }

  public void addListener(CFServerModelListener listener, Disposable parentDisposable) {
    myEventDispatcher.addListener(listener, parentDisposable);
  }

  public CFServicesDomain getServicesDomain() {
    return myData.getServicesDomain();
  }

  /**
   * Unlike the two setters above, this one notifies no listener.
   */
  public void setServicesDomain(CFServicesDomain servicesDomain) {
    myData.setServicesDomain(new CFServicesDomainImpl(servicesDomain));
  }

  /**
   * Narrows the base type; the cast assumes the base class holds a CFPersistentData.
   */
  @Override
  public CFPersistentData getPersistentData() {
    return (CFPersistentData)super.getPersistentData();
  }

  public boolean isRegistration() {
    return myRegistration;
  }

  public void setRegistration(boolean registration) {
    myRegistration = registration;
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    // Base state is read first; the bean is then reset, so a missing "data" element leaves all
    // three values null instead of keeping earlier ones.
    super.readExternal(element);
    myData = new CFServerModelData();
    Element dataElement = element.getChild(DATA_ELEMENT);
    if (dataElement != null) {
      XmlSerializer.deserializeInto(myData, dataElement);
    }
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    // Properties still at their defaults are left out, so a bean with nothing set serializes to a
    // bare element.
    Element dataElement = XmlSerializer.serialize(myData, new SkipDefaultValuesSerializationFilters());
    element.addContent(dataElement);
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    super.checkConfiguration();
    for (DeploymentModel deploymentModel : getCommonModel().getDeploymentModels()) {
      ((CFDeploymentModel)deploymentModel).checkConfiguration();
    }
  }

  /**
   * Editor with no fields of its own; selecting or editing the application server is reported to
   * listeners as accountChanged.
   */
  private class CFServerEditor extends EmptyServerEditor implements ApplicationServerSelectionListener {
    public void serverSelected(@Nullable ApplicationServer server) {
      onServerChanged();
    }

    public void serverProbablyEdited(@Nullable ApplicationServer server) {
      onServerChanged();
    }

    private void onServerChanged() {
      myEventDispatcher.getMulticaster().accountChanged();
    }
  }

  /**
   * Bean written by XmlSerializer; its fields are the concrete Impl types that the model's setters
   * create, and they stay null until set or read.
   */
  @Tag("data")
  public static class CFServerModelData {
    private CFAppServicesDomainImpl myAppServicesDomain;
    private CFAppSettingsRangeImpl myAppSettingsRange;
    private CFServicesDomainImpl myServicesDomain;

    public CFAppSettingsRangeImpl getAppSettingsRange() {
      return myAppSettingsRange;
    }

    public void setAppSettingsRange(CFAppSettingsRangeImpl appSettingsRange) {
      myAppSettingsRange = appSettingsRange;
    }

    public CFAppServicesDomainImpl getAppServicesDomain() {
      return myAppServicesDomain;
    }

    public void setAppServicesDomain(CFAppServicesDomainImpl appServicesDomain) {
      myAppServicesDomain = appServicesDomain;
    }

    public CFServicesDomainImpl getServicesDomain() {
      return myServicesDomain;
    }

    public void setServicesDomain(CFServicesDomainImpl servicesDomain) {
      myServicesDomain = servicesDomain;
    }
  }
}
