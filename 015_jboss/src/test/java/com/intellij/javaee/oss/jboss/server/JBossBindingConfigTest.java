/*
 * Checks the binding sets read from bindings-jboss-beans.xml of an AS 6 server configuration:
 * their names and offsets, which one is current, and how it moves the HTTP and server ports. The
 * current set is the file's default unless the VM arguments name one. The file is read again once
 * its modification time changes.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.jboss.config.JBossBindingConfig;
import com.intellij.javaee.oss.jboss.config.JBossBindingSet;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import static com.intellij.javaee.oss.jboss.JBossHomes.*;
import static org.junit.jupiter.api.Assertions.*;

class JBossBindingConfigTest {
  @TempDir File dir;

  /**
   * Writes a beans file whose management bean defaults jboss.service.binding.set to current, and
   * which defines three sets with offsets 0, 100 and 200.
   */
  private static String bindings(String current) {
    StringBuilder beans = new StringBuilder("<deployment xmlns=\"urn:jboss:bean-deployer:2.0\">\n" +
      "  <bean name=\"ServiceBindingManagementObject\" class=\"org.jboss.services.binding.managed.ServiceBindingManagementObject\">\n" +
      "    <constructor><parameter>${jboss.service.binding.set:" + current + "}</parameter><parameter><set/></parameter></constructor>\n" +
      "  </bean>\n");
    String[][] sets = {{"PortsDefaultBindings", "ports-default", "0"}, {"Ports01Bindings", "ports-01", "100"}, {"Ports02Bindings", "ports-02", "200"}};
    for (String[] set : sets) {
      beans.append("  <bean name=\"").append(set[0]).append("\" class=\"org.jboss.services.binding.impl.ServiceBindingSet\">\n")
        .append("    <constructor><parameter>").append(set[1]).append("</parameter><parameter>${jboss.bind.address}</parameter>")
        .append("<parameter>").append(set[2]).append("</parameter><parameter><null/></parameter></constructor>\n  </bean>\n");
    }
    return beans.append("</deployment>\n").toString();
  }

  @Test
  void bindingSetOfTheServerConfigurationShiftsThePorts() throws Exception {
    Project project = HostStart.start(new File(dir, "project"), line -> {});
    File home = as6(new File(dir, "as6"), "6.1.0.Final");
    File file = write(new File(home, "server/default/conf/bindingservice.beans/META-INF/bindings-jboss-beans.xml"), bindings("ports-01"));
    CommonStrategy configuration = configuration(project, server(home), true);
    JBossLocalModel model = (JBossLocalModel)configuration.getServerModel();

    List<JBossBindingSet> sets = JBossBindingConfig.getBindingSets(model);
    // Each set prints as name+offset, in file order.
    assertEquals(List.of("ports-default+0", "ports-01+100", "ports-02+200"), sets.stream().map(Object::toString).collect(Collectors.toList()));
    assertEquals("ports-01", JBossBindingConfig.getCurrentBindingSetName(model));
    // ports-01 adds 100 to the HTTP port 8080 and to the server port 1090, giving 8180 and 1190.
    assertEquals(8180, configuration.getPort());
    assertEquals(1190, model.getServerPort());
    // The property on the command line overrides the file's default: ports-02 gives 8080 + 200.
    model.setVmArguments("-Xmx1g -Djboss.service.binding.set=ports-02");
    assertEquals(8280, configuration.getPort(), "the binding set the VM arguments name");
    // Cleared so the next check sees only the file's default again.
    model.setVmArguments("");

    long stamp = file.lastModified();
    write(file, bindings("ports-02"));
    // The new time is two seconds past the one last read, so the file counts as changed even where
    // file times are kept to whole seconds.
    file.setLastModified(stamp + 2000);
    assertEquals(8280, configuration.getPort(), "a changed file is read again");

    // The all configuration has no bindings file in this home, so there are no sets and the port
    // stays unshifted.
    model.SERVER = "all";
    assertNull(JBossBindingConfig.getBindingSets(model), "a server configuration without the file has no binding sets");
    assertEquals(8080, configuration.getPort());
  }
}
