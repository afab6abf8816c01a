/*
 * Connects to the cloud API with callbacks and then hands out deployments and the application list
 * that use the stored client. connect authenticates, checks that an account matches the domain
 * prefix and pings the server, and each path ends in exactly one call, connected or errorOccurred.
 * createDeployment and getDeployments read myClient, so they depend on an earlier connect.
 * myClient is replaced on every attempt before the domain check, so a failed check still leaves
 * the new client stored.
 */
package com.intellij.javaee.cloudbees.agent.cloud;

import com.cloudbees.api.AccountInfo;
import com.cloudbees.api.AccountKeysResponse;
import com.cloudbees.api.AccountListResponse;
import com.cloudbees.api.ApplicationInfo;
import com.cloudbees.api.ApplicationListResponse;
import com.cloudbees.api.BeesClient;
import com.cloudbees.api.SayHelloResponse;
import com.intellij.javaee.oss.agent.DeploymentDataImpl;
import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentGetDeploymentsCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.log.LogAgentManager;

public class CBCloudAgentImpl implements CBCloudAgent {
  private static final String API_URL = System.getProperty("cloudbees.api.url", "https://api.cloudbees.com/api");
  private static final String HELLO_MESSAGE = "HiThere";
  private static final String STATUS_ACTIVE = "active";

  /**
   * Created once and passed to every deployment, so disconnect can stop all of their log tails.
   */
  private LogAgentManager myLogManager = new LogAgentManager();
  private BeesClient myClient;
  private CloudAgentLogger myLogger;

  @Override
  public void connect(CBCloudAgentConfig config, CloudAgentCallback callback, CloudAgentLogger logger) {
    // Stored before anything can fail, so deployments created later always get the logger of the
    // latest connect.
    myLogger = logger;
    try {
      String format = "xml";
      String version = "1.0";

      BeesClient authClient = new BeesClient(API_URL, "", "", format, version);
      authClient.setVerbose(false);
      String domain = config.getDomainPrefix();
      // Trades the email and password for the domain's key and secret, which build the working
      // client below.
      AccountKeysResponse accountKeysResponse = authClient.accountKeys(domain, config.getEmail(), config.getPassword());

      myClient = new BeesClient(API_URL, accountKeysResponse.getKey(), accountKeysResponse.getSecret(), format, version);
      myClient.setVerbose(false);

      boolean validAccount = false;
      AccountListResponse accountListResponse = myClient.accountList();
      for (AccountInfo accountInfo : accountListResponse.getAccounts()) {
        if (domain.equals(accountInfo.getName())) {
          validAccount = true;
          break;
        }
      }
      if (!validAccount) {
        // Sent when no account returned by the server has the configured prefix as its name.
        callback.errorOccurred("Invalid domain");
        return;
      }
    }
    catch (Exception e) {
      callback.errorOccurred(e.toString());
      return;
    }

    // A reply other than HELLO_MESSAGE gets its own message showing the text the server actually
    // sent.
    try {
      SayHelloResponse sayHelloResponse = myClient.sayHello(HELLO_MESSAGE);
      String response = sayHelloResponse.getMessage();
      if (!HELLO_MESSAGE.equals(response)) {
        callback.errorOccurred("Unexpected hello response: " + response);
        return;
      }
    }
    catch (Exception e) {
      callback.errorOccurred(e.toString());
      return;
    }

    callback.connected();
  }

  public void disconnect() {
    myLogManager.stopListeningAllLogs();
  }

  @Override
  public CloudAgentDeployment createDeployment(CBCloudAgentDeploymentConfig config, CBLoggingHandler loggingHandler) {
    // Passes the current client, so a deployment created before a reconnect keeps using the older
    // client.
    return new CBCloudAgentDeploymentImpl(myClient, config, loggingHandler, myLogManager, myLogger);
  }

  public void getDeployments(CloudAgentGetDeploymentsCallback callback) {
    try {
      ApplicationListResponse applicationListResponse = myClient.applicationList();
      for (ApplicationInfo applicationInfo : applicationListResponse.getApplications()) {
        // Entries reach the callback one at a time; if listing fails part way, entries already
        // added remain before errorOccurred.
        callback.addDeployment(new DeploymentDataImpl(applicationInfo.getId(), isStarted(applicationInfo)));
      }
      callback.succeeded();
    }
    catch (Exception e) {
      callback.errorOccurred(e.toString());
    }
  }

  /**
   * Same rule as CBAgentExtensionImpl.isStarted: only the status active counts, and a null status
   * gives false.
   */
  private static boolean isStarted(ApplicationInfo applicationInfo) {
    return STATUS_ACTIVE.equals(applicationInfo.getStatus());
  }
}
