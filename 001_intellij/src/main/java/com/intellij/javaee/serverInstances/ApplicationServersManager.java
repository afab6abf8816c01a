package com.intellij.javaee.serverInstances;

import com.intellij.framework.FrameworkType;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JPanel;
import java.io.File;
import java.util.List;

/**
 * The registry of configured application servers (an application component).
 */
public abstract class ApplicationServersManager {
  public static ApplicationServersManager getInstance() {
    return ApplicationManager.getApplication().getComponent(ApplicationServersManager.class);
  }

  public abstract List<ApplicationServer> getApplicationServers();

  /**
   * The servers of the given integrations.
   */
  public abstract List<ApplicationServer> getApplicationServers(AppServerIntegration... types);

  public abstract ApplicationServersManagerModifiableModel createModifiableModel();

  @Nullable
  public abstract ApplicationServer findByName(String name);

  @Nullable
  public abstract ApplicationServer findByName(String name, @NotNull AppServerIntegration integration);

  @Nullable
  public abstract ApplicationServer getDefaultFor(AppServerIntegration integration);

  /**
   * Shows the Application Servers settings of the integration; the server chosen there, or null when cancelled.
   */
  @Nullable
  public abstract ApplicationServer editApplicationServers(JPanel anchor, AppServerIntegration integration, ApplicationServer current);

  /**
   * Creates, adds and returns a server of the integration with the given settings.
   */
  public abstract ApplicationServer createServer(AppServerIntegration integration, ApplicationServerPersistentData serverData);

  public abstract void addServersListener(ApplicationServersManagerListener listener);

  public abstract void removeServersListener(ApplicationServersManagerListener listener);

  public abstract LibraryTable getLibraryTable();

  /**
   * Changes to the servers that take effect on {@link #commit()}; {@link #dispose()} drops them.
   */
  public interface ApplicationServersManagerModifiableModel {
    List<ApplicationServer> getCurrentList(AppServerIntegration[] integrations);

    ApplicationServer createNewApplicationServer(String name, File[] defaultLibraries, ApplicationServerPersistentData serverData);

    void deleteApplicationServer(ApplicationServer applicationServer);

    /**
     * Adds the server's library of the framework; null when the server already has one.
     */
    @Nullable
    Library addFrameworkLibrary(@NotNull ApplicationServer server, @NotNull FrameworkType type, @NotNull List<File> jars);

    void removeFrameworkLibrary(@NotNull ApplicationServer server, @NotNull FrameworkType type);

    Library getLibrary(ApplicationServer applicationServer);

    void commit();

    void dispose();
  }
}
