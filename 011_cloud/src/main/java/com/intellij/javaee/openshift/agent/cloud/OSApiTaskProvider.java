/*
 * Runs OpenShift API calls against one shared domain and turns their failures into error reports
 * instead of exceptions. A caller subclasses ApiTask, implements doPerform, and calls perform.
 * perform catches the four checked failure types, routes each to an onError overload, and returns
 * null. The tasks are inner classes, so they are created through a provider instance with
 * provider.new and read that provider's domain, handler and logger.
 */
package com.intellij.javaee.openshift.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.jcraft.jsch.JSchException;
import com.openshift.client.IDomain;
import com.openshift.client.OpenShiftException;

import java.io.IOException;
import java.net.URISyntaxException;

public class OSApiTaskProvider {
  private IDomain myDomain;
  private final CloudAgentErrorHandler myErrorHandler;
  private final CloudAgentLogger myLogger;

  public OSApiTaskProvider(IDomain domain, CloudAgentErrorHandler errorHandler, CloudAgentLogger logger) {
    myDomain = domain;
    myErrorHandler = errorHandler;
    myLogger = logger;
  }

  /**
   * perform returns doPerform's result, or null after reporting a failure. So a null result can
   * mean either a failure or a real null from doPerform.
   */
  public abstract class ApiTask<T> {

    public T perform() {
      try {
        return doPerform(myDomain);
      } catch (OpenShiftException ex) {
        onError(ex);
      } catch (IOException ex) {
        onError(ex);
      } catch (JSchException ex) {
        onError(ex);
      } catch (URISyntaxException ex) {
        onError(ex);
      }

      return null;
    }

    protected abstract T doPerform(IDomain domain) throws OpenShiftException, IOException, JSchException, URISyntaxException;

    /**
     * Subclasses may override single overloads. Only the overload chosen for the caught
     * exception's static type runs.
     */
    protected void onError(OpenShiftException ex) {
      myErrorHandler.onError(ex.toString());
    }

    protected void onError(IOException ex) {
      myErrorHandler.onError(ex.toString());
    }

    protected void onError(JSchException ex) {
      myErrorHandler.onError(ex.toString());
    }

    protected void onError(URISyntaxException ex) {
      myErrorHandler.onError(ex.toString());
    }

    /**
     * Used from inside doPerform for failures found by checks rather than by exceptions, such as
     * an application that does not exist.
     */
    protected void onError(String message) {
      myErrorHandler.onError(message);
    }
  }

  /**
   * Only OpenShiftException is rerouted, to the debug log. IO, JSch and URI failures still reach
   * the error handler.
   */
  public abstract class ApiSilentTask<T> extends ApiTask<T> {

    @Override
    protected void onError(OpenShiftException ex) {
      myLogger.debugEx(ex);
    }
  }
}
