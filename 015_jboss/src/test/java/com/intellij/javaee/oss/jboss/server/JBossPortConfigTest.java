/*
 * Checks how a local WildFly run configuration works out its ports. It reads the HTTP and
 * management ports from standalone.xml and adds the socket binding port offset. VM arguments can
 * override placeholder defaults and can point at another config file. That file is read again once
 * its modification time moves. Before each test, the host starts on a fresh temporary project and
 * a WildFly 10.1.0.Final home is laid out, so every test begins without a standalone.xml.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.jboss.config.JBoss7PortConfig;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;

import static com.intellij.javaee.oss.jboss.JBossHomes.*;
import static org.junit.jupiter.api.Assertions.*;

class JBossPortConfigTest {
  @TempDir File dir;
  private Project project;
  private File home;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
    home = wildfly(new File(dir, "wildfly"), "10.1.0.Final");
  }

  @Test
  void portsComeFromStandaloneXmlShiftedByThePortOffset() throws Exception {
    // The offset placeholder defaults to 100, so each port is shifted by 100: HTTP 8080, HTTP
    // management 9990 and native management 9999.
    standaloneXml(home, "${jboss.socket.binding.port-offset:100}", 8080, 9990, 9999);
    CommonStrategy configuration = configuration(project, server(home), true);
    JBossLocalModel model = (JBossLocalModel)configuration.getServerModel();

    // 8080 + 100 = 8180.
    assertEquals(8180, configuration.getPort());
    assertEquals(10090, model.getServerPort());
    // 9999 + 100 = 10099, kept apart from the HTTP management port 9990 + 100 = 10090.
    assertEquals(10099, JBoss7PortConfig.getNativeManagement(model), "native and HTTP management are told apart");
    assertEquals("jboss.socket.binding.port-offset", JBoss7PortConfig.getOffsetVmArgumentName(model));

    model.setVmArguments("-Djboss.socket.binding.port-offset=200 -Djboss.http.port=8081");
    // The offset becomes 200 and HTTP becomes 8081, so 8081 + 200 = 8281.
    assertEquals(8281, configuration.getPort(), "VM properties override the placeholders' defaults");
  }

  @Test
  void configFileNamedByVmArgumentsIsReadAgainWhenItChanges() throws Exception {
    CommonStrategy configuration = configuration(project, server(home), true);
    JBossLocalModel model = (JBossLocalModel)configuration.getServerModel();
    assertEquals(8080, configuration.getPort(), "without standalone.xml the default port");
    assertEquals(9990, model.getServerPort());

    model.setVmArguments("-Djboss.server.config.dir=custom/cfg -Djboss.server.default.config=my.xml");
    File myXml = new File(home, "custom/cfg/my.xml");
    myXml.getParentFile().mkdirs();
    // The written file is moved to the path the two VM properties name, custom/cfg/my.xml, and its
    // offset is "0", so the ports come back unshifted.
    assertTrue(standaloneXml(home, "0", 18080, 19990, 19999).renameTo(myXml));
    assertEquals(18080, configuration.getPort());
    assertEquals(19990, model.getServerPort());

    long stamp = myXml.lastModified();
    write(myXml, "<server xmlns=\"urn:jboss:domain:4.2\"><socket-binding-group port-offset=\"7\">" +
                 "<socket-binding name=\"http\" port=\"28080\"/></socket-binding-group></server>");
    // The stamp is pushed two seconds forward, so the rewrite counts as a change even if it lands
    // within the file system's timestamp resolution.
    myXml.setLastModified(stamp + 2000);
    // 28080 + port offset 7 = 28087.
    assertEquals(28087, configuration.getPort());
    assertEquals(9990, model.getServerPort(), "no management binding: the default management port");
  }
}
