/*
 * Tests the Geronimo agent against an in-memory JSR-88 deployment factory, named to the agent
 * through an init parameter. Deployment results reach the test only through the callback, which
 * turns each status into one string and puts it on a blocking queue. nextStatus takes the strings
 * from that queue one at a time, in the order they were reported. The agent is destroyed after
 * each test, so every test starts its own.
 */
package com.intellij.javaee.oss.geronimo.agent;

import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.jsr88.InMemoryDeploymentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.exceptions.TargetException;

import static org.junit.jupiter.api.Assertions.*;

class GeronimoAgentTest {
  @TempDir File dir;
  private final GeronimoAgentBase agent = new GeronimoAgentBase();
  /**
   * Filled by the callback, which the agent may call from another thread; nextStatus blocks on it
   * instead of reading a shared list.
   */
  private final BlockingQueue<String> statuses = new LinkedBlockingQueue<>();
  /**
   * Formats each report as "name status", or "name status: message" with the exception's message,
   * and the tests compare these strings exactly.
   */
  private final AgentDeploymentCallback callback = new AgentDeploymentCallback() {
    public void setDeploymentStatus(String deploymentName, String status) {
      statuses.add(deploymentName + " " + status);
    }

    public void setDeploymentStatusWithError(String deploymentName, String status, Exception e) {
      statuses.add(deploymentName + " " + status + ": " + e.getMessage());
    }
  };

  /**
   * The returned manager is built for the deployer URI of the same host and port, with the same
   * login, so a test can list modules on it.
   */
  private DeploymentManager startAgent(int port) throws Exception {
    ParametersMap parameters = new ParametersMap();
    parameters.put(GeronimoAgentBase.DEPLOYMENT_FACTORY_PARAMETER, InMemoryDeploymentFactory.class.getName());
    agent.init("localhost", port, "system", "manager", parameters, new AgentCallback() {
      public void log(String message) {
      }

      public void errorOccurred(String message) {
      }
    });
    return new InMemoryDeploymentFactory().getDeploymentManager("deployer:geronimo:jmx://localhost:" + port, "system", "manager");
  }

  private String nextStatus() throws InterruptedException {
    // Waits at most 10 seconds; a null on timeout becomes an assertion failure rather than a hung
    // test.
    String status = statuses.poll(10, TimeUnit.SECONDS);
    assertNotNull(status, "no status reported");
    return status;
  }

  @AfterEach
  void stopAgent() {
    agent.destroy();
  }

  @Test
  void deployFailsOnAMissingArchiveOrAnUnknownType() throws Exception {
    DeploymentManager server = startAgent(1100);

    // Neither file is created: the .ear name is expected to fail as a missing archive with its
    // full path, while the .txt name is expected to be rejected by its type, with only its name in
    // the message.
    agent.startDeploy("gone.ear", new File(dir, "gone.ear"), new ParametersMap(), callback);
    assertEquals("gone.ear FAILED: No archive at " + new File(dir, "gone.ear"), nextStatus());
    agent.startDeploy("notes.txt", new File(dir, "notes.txt"), new ParametersMap(), callback);
    assertEquals("notes.txt FAILED: Not a Java EE archive: notes.txt", nextStatus());
    assertEquals(0, server.getAvailableModules(ModuleType.EAR, server.getTargets()).length);
  }

  @Test
  void checkerStopsAtTheFirstFailingStep() throws Exception {
    List<String> events = new ArrayList<>();
    // SteppedDeployStateChecker is an inner class of the agent, so it is created through the agent
    // instance; the second of the three steps throws.
    GeronimoAgentBase.SteppedDeployStateChecker checker = agent.new SteppedDeployStateChecker(
      () -> events.add("first"),
      () -> { throw new TargetException("no such target"); },
      () -> events.add("third")) {
      public String getDeploymentModel() {
        return "shop.war";
      }

      protected void onSuccess() {
        events.add("success");
      }

      protected void onFail(Exception e) {
        events.add("failed: " + e.getMessage());
      }
    };

    // check still returns true, but the recorded events show that the third step and onSuccess
    // never ran after the failing step reached onFail.
    assertTrue(checker.check());
    assertEquals(List.of("first", "failed: no such target"), events);
  }
}
