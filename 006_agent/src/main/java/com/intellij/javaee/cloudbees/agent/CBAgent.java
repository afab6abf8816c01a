/*
 * Connects a simple deployment agent to the cloud API and deploys, undeploys and checks
 * applications there. doConnect builds and checks a BeesClient only while none is stored, passes
 * it to the shared extension through onConnect, and then checks the link with a hello round trip
 * on every call. doDeploy and doIsDeployed use myClient directly, so a doConnect that returned
 * true must come first. Undeploy and log tailing go through CBAgentExtensionImpl, which holds the
 * same client.
 */
package com.intellij.javaee.cloudbees.agent;

import com.cloudbees.api.AccountInfo;
import com.cloudbees.api.AccountKeysResponse;
import com.cloudbees.api.AccountListResponse;
import com.cloudbees.api.ApplicationDeployArgs;
import com.cloudbees.api.ApplicationInfo;
import com.cloudbees.api.ApplicationListResponse;
import com.cloudbees.api.BeesClient;
import com.cloudbees.api.SayHelloResponse;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.SimpleAgentBase;
import com.intellij.javaee.oss.agent.SimpleAgentException;

import java.io.File;
import java.io.IOException;

import javax.management.JMException;

public class CBAgent extends SimpleAgentBase {
  /**
   * Read once when the class loads; the cloudbees.api.url system property overrides the default
   * endpoint.
   */
  private static final String API_URL = System.getProperty("cloudbees.api.url", "https://api.cloudbees.com/api");
  private static final String HELLO_MESSAGE = "HiThere";

  /**
   * Stays null until a connect passes the account check; later connects reuse it instead of
   * authenticating again.
   */
  private BeesClient myClient;
  private CBAgentExtensionImpl myExtension = new CBAgentExtensionImpl();

  @Override
  protected boolean doConnect() throws IOException, JMException, SimpleAgentException {

    try {
      if (myClient == null) {
        String format = "xml";
        String version = "1.0";

        BeesClient authClient = new BeesClient(API_URL, "", "", format, version);
        authClient.setVerbose(false);
        String domain = getInitParameters().get("custom.domain.prefix");
        // Trades the username and password for the key and secret of the domain from init
        // parameter custom.domain.prefix; the second client is built from these.
        AccountKeysResponse accountKeysResponse = authClient.accountKeys(domain, getUsername(), getPassword());

        BeesClient client = new BeesClient(API_URL, accountKeysResponse.getKey(), accountKeysResponse.getSecret(), format, version);
        client.setVerbose(false);

        boolean validAccount = false;
        AccountListResponse accountListResponse = client.accountList();
        for (AccountInfo accountInfo : accountListResponse.getAccounts()) {
          // If the init parameter is absent, domain is null, this call throws, and the catch turns
          // it into a SimpleAgentException.
          if (domain.equals(accountInfo.getName())) {
            validAccount = true;
            break;
          }
        }
        if (!validAccount) {
          // myClient stays null here, so the next doConnect repeats the whole authentication.
          return false;
        }

        // The extension gets the client before myClient is set, so extension calls made after a
        // true result see the same client.
        myExtension.onConnect(client, domain, getLog());
        myClient = client;
      }

      SayHelloResponse sayHelloResponse = myClient.sayHello(HELLO_MESSAGE);
      // The link counts as up only if the server echoes exactly HELLO_MESSAGE; any other reply
      // returns false.
      return HELLO_MESSAGE.equals(sayHelloResponse.getMessage());
    }
    catch (Exception e) {
      // Network, authentication and parsing failures all reach the caller as SimpleAgentException.
      throw new SimpleAgentException(e);
    }
  }

  /**
   * Only log tailing stops; myClient is kept, so the next connect skips authentication.
   */
  public void disconnect() {
    myExtension.stopListeningAllLogs();
  }

  public void destroy() {
  }

  protected void doDeploy(String deploymentName, File file, ParametersMap parametersMap) throws IOException, JMException, SimpleAgentException {
    try {
      // Every deploy targets the prod environment; package type and container type come from the
      // parameters map.
      ApplicationDeployArgs applicationDeployArgs = (new ApplicationDeployArgs.Builder(deploymentName)).environment("prod")
        .description("api deployment")
        .deployPackage(file, parametersMap.get("package.type"))
        .withParam("containerType", parametersMap.get("container.type"))
        .build();
      myClient.applicationDeployArchive(applicationDeployArgs);

      // The app is started and its logs tailed only after the upload returns; if the upload
      // throws, neither step runs.
      myExtension.doStart(deploymentName);
      myExtension.startListeningLog(deploymentName);
    }
    catch (Exception e) {
      throw new SimpleAgentException(e);
    }
  }

  protected void doUndeploy(String deploymentName) throws IOException, JMException, SimpleAgentException {
    try {
      myExtension.doUndeploy(deploymentName);
    }
    catch (Exception e) {
      throw new SimpleAgentException(e);
    }
  }

  protected boolean doIsDeployed(String deploymentName) throws IOException, JMException, SimpleAgentException {
    try {
      ApplicationListResponse applicationListResponse = myClient.applicationList();
      for (ApplicationInfo applicationInfo : applicationListResponse.getApplications()) {
        // A deployment counts only when its id matches and its status is active, so an uploaded
        // but stopped app gives false.
        if (deploymentName.equals(applicationInfo.getId()) && CBAgentExtensionImpl.isStarted(applicationInfo)) {
          return true;
        }
      }
      return false;
    }
    catch (Exception e) {
      throw new SimpleAgentException(e);
    }
  }

  @Override
  public CBAgentExtension getExtension() {
    return myExtension;
  }
}
