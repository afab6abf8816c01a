/*
 * Holds the client, domain and logger set by onConnect and offers application control, listing,
 * log tailing and database management over them. Public start, stop and undeploy log and swallow
 * exceptions, while the do variants throw so CBAgent can wrap them. Each deployment gets two
 * tailed logs, server and error, made by an anonymous LogExtensionBase, and databases are kept in
 * step through a CloudListWrapper subclass. Methods that reach myClient or myLog need onConnect to
 * have run first, because these fields are null until then.
 */
package com.intellij.javaee.cloudbees.agent;

import com.cloudbees.api.ApplicationInfo;
import com.cloudbees.api.ApplicationListResponse;
import com.cloudbees.api.BeesClient;
import com.cloudbees.api.DatabaseInfo;
import com.intellij.javaee.cloudbees.agent.database.CBDatabaseWrapper;
import com.intellij.javaee.cloudbees.agent.database.CBDatabaseWrapperImpl;
import com.intellij.javaee.cloudbees.agent.database.CBDatabasesModel;
import com.intellij.javaee.cloudbees.agent.database.CBDatabasesModelImpl;
import com.intellij.javaee.oss.agent.DeploymentData;
import com.intellij.javaee.oss.agent.DeploymentDataImpl;
import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;
import com.intellij.javaee.oss.cloud.agent.log.LogExtensionBase;
import com.intellij.javaee.oss.cloud.agent.log.LogListener;
import com.intellij.javaee.util.ILogger;
import com.intellij.remoteServer.agent.util.log.LogPipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CBAgentExtensionImpl implements CBAgentExtension {
  /**
   * Status value that isStarted compares against to decide that an application is running.
   */
  private static final String STATUS_ACTIVE = "active";

  private BeesClient myClient;
  private String myDomain;
  private ILogger myLog;

  /**
   * Called per deployment name; makes one pipe for the server log and one for the error log.
   */
  private LogExtensionBase myLogExtension = new LogExtensionBase() {
    @Override
    public List<? extends LogPipe> createLogPipes(String deploymentName) {
      return Arrays.asList(
        new CBLogPipe(deploymentName, "server", "server"),
        new CBLogPipe(deploymentName, "error", "error")
      );
    }
  };

  private DatabasesWrapper myDatabasesWrapper = new DatabasesWrapper();

  /**
   * These three wrappers catch every exception and only log it, so callers never learn of a
   * failure.
   */
  public void undeploy(String deployment) {
    try {
      doUndeploy(deployment);
    }
    catch (Exception e) {
      myLog.errorEx(e);
    }
  }

  public void start(String deployment) {
    try {
      doStart(deployment);
    }
    catch (Exception e) {
      myLog.errorEx(e);
    }
  }

  public void stop(String deployment) {
    try {
      doStop(deployment);
    }
    catch (Exception e) {
      myLog.errorEx(e);
    }
  }

  /**
   * Stops before deleting; if the stop throws, the delete is not attempted.
   */
  public void doUndeploy(String deploymentName) throws Exception {
    doStop(deploymentName);
    myClient.applicationDelete(deploymentName);
  }

  public void doStart(String deploymentName) throws Exception {
    myClient.applicationStart(deploymentName);
  }

  private void doStop(String deploymentName) throws Exception {
    myClient.applicationStop(deploymentName);
  }

  /**
   * After logging a failure this returns null, not an empty array.
   */
  public DeploymentData[] getDeployments() {
    try {
      List<DeploymentData> result = new ArrayList<DeploymentData>();
      ApplicationListResponse applicationListResponse = myClient.applicationList();
      for (ApplicationInfo applicationInfo : applicationListResponse.getApplications()) {
        // Adds one entry per application in the account, with the started flag taken from
        // isStarted.
        result.add(new DeploymentDataImpl(applicationInfo.getId(), isStarted(applicationInfo)));
      }
      return result.toArray(new DeploymentData[result.size()]);
    }
    catch (Exception e) {
      myLog.errorEx(e);
      return null;
    }
  }

  /**
   * Static so that CBAgent.doIsDeployed applies the same rule; any status other than active, null
   * included, gives false.
   */
  public static boolean isStarted(ApplicationInfo applicationInfo) {
    return STATUS_ACTIVE.equals(applicationInfo.getStatus());
  }

  /**
   * Overwrites all three fields on each connect; pipes built earlier keep the client and logger
   * passed to them at construction.
   */
  public void onConnect(BeesClient client, String domain, ILogger log) {
    myClient = client;
    myDomain = domain;
    myLog = log;
  }

  public void setLogListener(LogListener logListener) {
    myLogExtension.setLogListener(logListener);
  }

  public void startListeningLog(String logId) {
    myLogExtension.startListeningLog(logId);
  }

  public void startOrContinueListeningLog(String logId) {
    myLogExtension.startOrContinueListeningLog(logId);
  }

  public void stopListeningLog(String logId) {
    myLogExtension.stopListeningLog(logId);
  }

  public void stopListeningAllLogs() {
    myLogExtension.stopListeningAllLogs();
  }

  /**
   * Reads the listener from myLogExtension on each call, so a listener set later through
   * setLogListener is still used.
   */
  private class CBLogPipe extends CBLogPipeBase {
    public CBLogPipe(String deploymentName, String logId, String clientLogKind) {
      super(myClient, myLog, deploymentName, logId, clientLogKind);
    }

    @Override
    protected LogListener getLogListener() {
      return myLogExtension.getLogListener();
    }
  }

  @Override
  public CBDatabasesModel getDatabasesModel() {
    return myDatabasesWrapper.getModel();
  }

  @Override
  public void setDatabasesModel(CBDatabasesModel model) {
    myDatabasesWrapper.setModel(model);
  }

  private class DatabasesWrapper extends CloudListWrapper<CBDatabasesModel, DatabaseInfo, CBDatabaseWrapper> {
    @Override
    protected List<DatabaseInfo> loadItems() {
      try {
        // On failure the error is logged and null is returned in place of a list.
        return myClient.databaseList().getDatabases();
      }
      catch (Exception e) {
        myLog.errorEx(e);
        return null;
      }
    }

    @Override
    protected void deleteItem(String name) {
      try {
        myClient.databaseDelete(name);
      }
      catch (Exception e) {
        myLog.errorEx(e);
      }
    }

    @Override
    protected void createItem(CBDatabaseWrapper database) {
      try {
        // Databases are always created under the domain given to onConnect, with the name, user
        // and password from the wrapper.
        myClient.databaseCreate(myDomain, database.getName(), database.getUser(), database.getPassword());
      }
      catch (Exception e) {
        myLog.errorEx(e);
      }
    }

    @Override
    protected CBDatabaseWrapper wrapItem(DatabaseInfo databaseInfo) {
      // Copies name, username and password from the server record into a new wrapper.
      return new CBDatabaseWrapperImpl(false, databaseInfo.getName(), databaseInfo.getUsername(), databaseInfo.getPassword());
    }

    @Override
    protected CBDatabasesModel createModel(List<CBDatabaseWrapper> items) {
      final CBDatabasesModel result = new CBDatabasesModelImpl();
      // Copies the wrapper list into the array form that the model stores.
      result.setDatabases(items.toArray(new CBDatabaseWrapper[items.size()]));
      return result;
    }

    @Override
    protected CBDatabaseWrapper[] getWrappers(CBDatabasesModel model) {
      return model.getDatabases();
    }
  }
}
