/*
 * Exercises OSServerRuntimeInstance against the broker of OpenShiftFixture. It covers connecting
 * to a domain and reading its capabilities, failing on an unknown domain, listing domains when
 * none is set and uploading an SSH key. It also covers deploying a module by Git push and
 * undeploying it, streaming gear logs over SSH, forwarding the debug port and reporting a missing
 * application. Every test starts a new fixture in its own temporary folder and closes it
 * afterwards. The SSH tests change JVM-wide JGit state, namely the user home and the
 * SshSessionFactory, and restore both in finally blocks so later tests see the defaults.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.OSCloudAgentDeployment;
import com.intellij.javaee.openshift.agent.cloud.OSDomainConfiguration;
import com.intellij.remoteServer.util.ServerRuntimeException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opentest4j.TestAbortedException;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.impl.runtime.log.DeploymentLogManagerImpl;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.jcraft.jsch.Session;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.transport.JschConfigSessionFactory;
import org.eclipse.jgit.transport.OpenSshConfig;
import org.eclipse.jgit.transport.SshSessionFactory;
import com.intellij.remoteServer.runtime.deployment.debug.JavaDebugConnectionData;
import org.eclipse.jgit.util.FS;
import stubs.openshift.OpenShiftGearSshServer;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.ExecutionException;

import static org.junit.jupiter.api.Assertions.*;

class OSServerRuntimeInstanceTest {
  @TempDir File dir;
  private OpenShiftFixture fixture;

  @BeforeEach
  void start() throws Exception {
    fixture = new OpenShiftFixture(dir);
  }

  @AfterEach
  void stop() {
    fixture.close();
  }

  @Test
  void connectsToTheDomainAndReadsItsCapabilities() throws Exception {
    OSServerRuntimeInstance runtime = fixture.connect(fixture.server("dev"));
    OSDomainConfiguration domain = runtime.getConfigurationDomain();
    // The domain returns arrays; wrapping them in List.of compares content and order.
    assertEquals(List.of("jbossas-7", "jbossews-2.0", "php-5.4"), List.of(domain.getStandaloneCartridges()));
    assertEquals(List.of("mysql-5.5", "postgresql-9.2"), List.of(domain.getEmbeddableCartridges()));
    assertEquals(List.of("small", "medium"), List.of(domain.getGearSizes()));
  }

  @Test
  void connectingToAnUnknownDomainFails() {
    // Connection failures arrive wrapped in ExecutionException; the broker's message is on the
    // cause.
    ExecutionException e = assertThrows(ExecutionException.class, () -> fixture.connect(fixture.server("nope")));
    assertTrue(e.getCause().getMessage().contains("Domain nope not found"), e.getCause().getMessage());
  }

  @Test
  void anAccountWithoutDomainListsTheDomains() throws Exception {
    // With an empty domain the runtime lists the account's domains, here the two the fixture
    // creates the broker with.
    assertEquals(List.of("dev", "test"), List.of(fixture.connect(fixture.server("")).getAvailableDomains()));
  }

  @Test
  void uploadsTheSshKeyNamedAfterItsFile() throws Exception {
    File key = new File(dir, "id_rsa.pub");
    // A public-key line: type, base64 body, then a comment.
    Files.writeString(key.toPath(), "ssh-rsa AAAAB3NzaC1yc2EAAAADAQABAAABAQC7 dev@example.org\n");
    fixture.connect(fixture.server("dev")).addSshKey(key);
    // The broker stores only the base64 body as the key content, under the key file's name.
    assertEquals("AAAAB3NzaC1yc2EAAAADAQABAAABAQC7", fixture.broker.getKeys().get("id_rsa.pub").get("content"));
  }

  @Test
  void deploysTheModuleByGitAndUndeploysIt() throws Exception {
    OSServerRuntimeInstance runtime = fixture.connect(fixture.server("dev"));
    File moduleDir = new File(dir, "my_shop");
    Files.createDirectories(moduleDir.toPath());
    Files.writeString(new File(moduleDir, "index.html").toPath(), "<h1>Shop</h1>");
    Module module = ModuleManager.getInstance(fixture.project).newModule(new File(moduleDir, "my_shop.iml").getPath(), "JAVA_MODULE");
    ModuleDeploymentSource source = new ModuleDeploymentSource(module);
    // The deployment name drops the underscore of the module name: "my_shop" becomes "myshop".
    assertEquals("myshop", runtime.getDeploymentName(source));

    DeploymentRuntime deployment = fixture.deploy(runtime, source, new OSDeploymentConfiguration());
    File clone = new File(dir, "clone");
    // Cloning the broker's repository back shows the module folder's content was pushed.
    Git.cloneRepository().setURI(fixture.broker.getRepository("dev", "myshop").toURI().toString()).setDirectory(clone).call().close();
    assertEquals("<h1>Shop</h1>", Files.readString(new File(clone, "index.html").toPath()));
    assertEquals(List.of("myshop"), List.copyOf(CloudCalls.deployments(runtime).keySet()));
    String gitUrl = fixture.broker.getRepository("dev", "myshop").toURI().toString();
    // A separate agent deployment finds the same application from the repository URL alone.
    assertEquals("myshop", runtime.getAgent().createDeployment("other", null).findApplication4Repository(new String[]{gitUrl}).getName());

    CloudCalls.undeploy(deployment);
    // After undeploy the broker no longer knows the application.
    assertNull(fixture.broker.getApplication("dev", "myshop"));
  }

  @Test
  void streamsTheLogsOfTheDeployedApplicationFromItsGear() throws Exception {
    // Saved because userKey points JGit's home at the temporary folder; restored in the outer
    // finally.
    File home = FS.DETECTED.userHome();
    // Port 0 lets the system choose a free port; the server looks up gears and authorised keys in
    // the broker.
    try (OpenShiftGearSshServer gears = new OpenShiftGearSshServer("127.0.0.1", 0, fixture.broker::getGear, fixture.broker::getKeyContents)) {
      // the machine's SSH set-up: the user's key, uploaded to the account; the gears' host answers on the server's port
      OSServerRuntimeInstance runtime = fixture.connect(fixture.server("dev"));
      // Uploads the generated key so the gear server accepts the SSH login.
      runtime.addSshKey(userKey());
      // Every JGit SSH session is redirected to the gear server's chosen port, and host-key
      // checking is off because that server's key is not in known_hosts.
      SshSessionFactory.setInstance(new JschConfigSessionFactory() {
        @Override
        protected void configure(OpenSshConfig.Host host, Session session) {
          session.setPort(gears.getPort());
          session.setConfig("StrictHostKeyChecking", "no");
        }
      });
      try {
        File moduleDir = Files.createDirectories(new File(dir, "blog").toPath()).toFile();
        Files.writeString(new File(moduleDir, "index.html").toPath(), "<h1>Blog</h1>");
        Module module = ModuleManager.getInstance(fixture.project).newModule(new File(moduleDir, "blog.iml").getPath(), "JAVA_MODULE");
        fixture.deploy(runtime, new ModuleDeploymentSource(module), new OSDeploymentConfiguration());
        // The gear folder is found through the application's uuid recorded by the broker.
        File gear = fixture.broker.getGear((String)fixture.broker.getApplication("dev", "blog").get("uuid"));
        // Appends after the line the gear already holds, so the expected text below begins with
        // "Started jbossas-7".
        Files.writeString(new File(gear, "jbossas-7/logs/server.log").toPath(), "GET /index.html 200\n", StandardOpenOption.APPEND);
        DeploymentLogManagerImpl logs = DeploymentLogManagerImpl.getInstance(fixture.project, "blog");
        // Polls every 50 ms for up to 30 s until the streamed text holds the appended request;
        // String.valueOf turns a not-yet-present null into "null" so contains still works.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!String.valueOf(logs.getText("jbossas-7/logs/server.log")).contains("GET") && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertEquals("Started jbossas-7\nGET /index.html 200\n", logs.getText("jbossas-7/logs/server.log"));
      }
      finally {
        // Puts back JGit's default factory so other tests do not use this server's port.
        SshSessionFactory.setInstance(null);
      }
    }
    finally {
      FS.DETECTED.setUserHome(home);
    }
  }

  /** The user's SSH key pair, in the home folder JGit reads (this run's folder); the public key file. */
  private File userKey() throws Exception {
    // JGit reads ~/.ssh from this home, so the key pair written below is the one it offers;
    // callers restore the home.
    FS.DETECTED.setUserHome(dir);
    File ssh = Files.createDirectories(new File(dir, ".ssh").toPath()).toFile();
    // A 2048-bit RSA pair; the private key goes to id_rsa, the public key with its comment to
    // id_rsa.pub.
    KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
    pair.writePrivateKey(new File(ssh, "id_rsa").getPath());
    pair.writePublicKey(new File(ssh, "id_rsa.pub").getPath(), "dev@example.org");
    return new File(ssh, "id_rsa.pub");
  }

  @Test
  void forwardsTheDebugPortOfTheDeployedApplication() throws Exception {
    // the gears' SSH server listens on port 22, as the agent asks, of a loopback address of this run
    Random random = new Random();
    String host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(255) + "." + (2 + random.nextInt(253));
    // The broker reports gears on this host, so the agent's SSH goes there on port 22.
    fixture.broker.setGearHost(host);
    File home = FS.DETECTED.userHome();
    OSServerRuntimeInstance runtime = fixture.connect(fixture.server("dev"));
    runtime.addSshKey(userKey());
    OpenShiftGearSshServer gears;
    try {
      // Binding port 22 may need privileges; a BindException aborts the test rather than failing
      // it.
      gears = new OpenShiftGearSshServer(host, 22, fixture.broker::getGear, fixture.broker::getKeyContents);
    }
    catch (BindException e) {
      // The outer finally is not reached from here, so the home is restored before aborting.
      FS.DETECTED.setUserHome(home);
      throw new TestAbortedException("no SSH server can listen on port 22 here: " + e.getMessage());
    }
    // A socket on 8787 at the gear host acts as the debuggee JVM. The ephemeral loopback socket
    // only picks a free local port and is closed at once, so the forward can bind that port.
    try (gears;
         ServerSocket jvm = new ServerSocket(8787, 1, InetAddress.getByName(host));
         ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      int localPort = free.getLocalPort();
      free.close();
      File moduleDir = Files.createDirectories(new File(dir, "blog").toPath()).toFile();
      Module module = ModuleManager.getInstance(fixture.project).newModule(new File(moduleDir, "blog.iml").getPath(), "JAVA_MODULE");
      OSDeploymentConfiguration configuration = new OSDeploymentConfiguration();
      // The configured debug port becomes the local end of the SSH forward.
      configuration.setDebugPort(localPort);
      OSDeploymentRuntimeBase deployment = (OSDeploymentRuntimeBase)fixture.deploy(runtime, new ModuleDeploymentSource(module), configuration);

      JavaDebugConnectionData data = deployment.getDebugConnectionData();
      assertEquals("127.0.0.1", data.getHost());
      assertEquals(localPort, data.getPort());
      // Bytes written to the local end must arrive at the gear-side socket through the tunnel; 14
      // is the length of "JDWP-Handshake".
      try (Socket debugger = new Socket(data.getHost(), data.getPort()); Socket debuggee = jvm.accept()) {
        debugger.getOutputStream().write("JDWP-Handshake".getBytes(StandardCharsets.US_ASCII));
        assertEquals("JDWP-Handshake", new String(debuggee.getInputStream().readNBytes(14), StandardCharsets.US_ASCII));
      }
    }
    finally {
      FS.DETECTED.setUserHome(home);
    }
  }

  @Test
  void deletingAMissingApplicationReportsIt() throws Exception {
    OSServerRuntimeInstance runtime = fixture.connect(fixture.server("dev"));
    // "ghost" was never deployed, so the broker has no such application.
    OSCloudAgentDeployment deployment = runtime.getAgent().createDeployment("ghost", null);
    // The call runs on the runtime's agent task executor, which surfaces the failure as
    // ServerRuntimeException with the broker's message.
    ServerRuntimeException e = assertThrows(ServerRuntimeException.class, () -> runtime.getAgentTaskExecutor().execute(() -> {
      deployment.deleteApplication();
      return null;
    }));
    assertEquals("Application not found", e.getMessage());
  }
}
