package com.intellij.javaee.cloudbees;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import stubs.cloudbees.CloudBeesApiServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the CloudBees tests share: free ports, web archives, finding components, a CloudBees account as an application server, and the CloudBees
 * API's replacement on loopback, with the account, which the agents are pointed at (system property cloudbees.api.url, read
 * once per run).
 */
public final class CloudBeesFixture {
  public static final String DOMAIN = "acme";
  public static final String EMAIL = "dev@acme.example";
  public static final String PASSWORD = "secret";
  private static CloudBeesApiServer ourApi;

  private CloudBeesFixture() {
  }

  public static synchronized CloudBeesApiServer api() throws IOException {
    if (ourApi == null) {
      ourApi = new CloudBeesApiServer();
      ourApi.addAccount(DOMAIN, EMAIL, PASSWORD);
      System.setProperty("cloudbees.api.url", ourApi.getUrl());
    }
    return ourApi;
  }

  public static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** The components of the type in the component's tree, in the order they were added. */
  public static <T> List<T> find(Component component, Class<T> type) {
    List<T> result = new ArrayList<>();
    if (type.isInstance(component)) result.add(type.cast(component));
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) result.addAll(find(child, type));
    }
    return result;
  }

  public static File war(File war, String page) throws IOException {
    war.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
      out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
      out.write("<web-app/>".getBytes());
      out.putNextEntry(new ZipEntry("index.html"));
      out.write(page.getBytes());
    }
    return war;
  }

  /** The account as an application server, made through the integration's server helper. */
  public static ApplicationServer account(String password) {
    CBPersistentData data = (CBPersistentData)CBIntegration.getInstance().getApplicationServerHelper().createPersistentDataEmptyInstance();
    data.DOMAIN_PREFIX = DOMAIN;
    data.USERNAME = EMAIL;
    data.PASSWORD = password;
    return ApplicationServersManager.getInstance().createServer(CBIntegration.getInstance(), data);
  }
}
