/*
 * Wizard step for choosing an application server when adding Java EE support to a module. The
 * server panel is initialized on the first selection of the framework; after that, each change of
 * the selected server, or deselecting the framework, replaces the library provider on the
 * framework support model, with the server's libraries fetched in the background. addSupport adds
 * the chosen server's library to the module as a provided dependency, creates a server run
 * configuration and records it in the Java EE framework support info collector.
 */
package com.intellij.javaee.supportProvider.appServers;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.framework.FrameworkType;
import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.AppServerLibrariesProvider;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServers.ApplicationServerPanel;
import com.intellij.javaee.appServers.supportProvider.AddAppServerSupportUtil;
import com.intellij.javaee.facet.JavaeeFrameworkSupportInfoCollector;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.ParameterizedRunnable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppServerSupportConfigurable extends FrameworkSupportInModuleConfigurable {
  private static final Logger LOG = Logger.getInstance("#com.intellij.javaee.supportProvider.appServers.AppServerSupportConfigurable");
  private final FrameworkSupportModel myFrameworkSupportModel;
  /**
   * Ensures the panel is initialized and its listener added only once, on the first selection.
   */
  private boolean myInitialized;
  private final ApplicationServerPanel myPanel = new ApplicationServerPanel();
  /**
   * Server whose library provider was last requested, or null when none is selected; used both to
   * skip repeated selections and to drop stale fetch results.
   */
  private ApplicationServer myLastSelection;

  public AppServerSupportConfigurable(FrameworkSupportModel frameworkSupportModel) {
    myFrameworkSupportModel = frameworkSupportModel;
  }

  public void onFrameworkSelectionChanged(boolean selected) {
    if (selected && !myInitialized) {
      myInitialized = true;
      myPanel.initialize();
      myPanel.addServerSelectionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
          onServerChanged(myPanel.getSelectedServer());
        }
      });
    }
    // Deselecting passes null, which clears the library provider; reselecting restores the panel's
    // current server.
    onServerChanged(selected ? myPanel.getSelectedServer() : null);
  }

  private void onServerChanged(@Nullable final ApplicationServer server) {
    // Comparing.equal treats two nulls as equal, so reselecting the same server or deselecting
    // twice triggers no new fetch.
    if (Comparing.equal(server, myLastSelection)) return;

    AppServerLibrariesProvider provider = server != null ? createLibraryProvider(server) : null;
    // A server without a source integration or persistent data gets no provider, so the model's
    // provider is cleared just as on deselection.
    if (provider == null) {
      ((FrameworkSupportModelBase)myFrameworkSupportModel).setLibraryProvider(null);
    }
    else {
      AppServerFrameworkLibrariesFetcher.fetchLibraries(provider, new ParameterizedRunnable<Map<FrameworkType, List<File>>>() {
        public void run(final Map<FrameworkType, List<File>> map) {
          // Drops stale results: if server A is selected and then B before A's fetch completes,
          // myLastSelection is B when A's callback runs, so A's libraries are not installed.
          if (server.equals(myLastSelection)) {
            ((FrameworkSupportModelBase)myFrameworkSupportModel).setLibraryProvider(new AppServerFrameworkLibraryProvider(server, map));
          }
        }
      });
    }
    // Set after the fetch is started; the callback is delivered later on the dispatch thread, so
    // it compares against this value.
    myLastSelection = server;

  }

  public JComponent createComponent() {
    return myPanel.getPanel();
  }

  public void addSupport(@NotNull final Module module, @NotNull final ModifiableRootModel rootModel,
                         @NotNull final ModifiableModelsProvider modifiableModelsProvider) {
    // With no server selected nothing is added and no run configuration is recorded.
    final ApplicationServer server = myPanel.getSelectedServer();
    if (server != null) {
      final RunnerAndConfigurationSettings settings = addSupport(rootModel, server);
      // The configuration created for the server is treated as a CommonModel and stored for the
      // framework support model.
      JavaeeFrameworkSupportInfoCollector.getOrCreateCollector(myFrameworkSupportModel).setRunConfiguration((CommonModel)settings.getConfiguration());
    }
  }

  @Nullable
  private static AppServerLibrariesProvider createLibraryProvider(@NotNull ApplicationServer server) {
    final AppServerIntegration integration = server.getSourceIntegration();
    final ApplicationServerPersistentData persistentData = server.getPersistentData();
    if (integration != null && persistentData != null) {
      return integration.createLibrariesProvider(persistentData);
    }
    return null;
  }

  /**
   * Static so it can be used without a configurable; both the integration and its local
   * configuration factory are asserted to exist before anything changes.
   */
  public static RunnerAndConfigurationSettings addSupport(final ModifiableRootModel rootModel, @NotNull final ApplicationServer server) {
    final AppServerIntegration integration = server.getSourceIntegration();
    LOG.assertTrue(integration != null);
    final ConfigurationFactory factory = ApplicationServerPanel.findLocalConfigurationFactory(integration);
    LOG.assertTrue(factory != null);

    AddAppServerSupportUtil.markAppServerAsUsed(server);

    final Library library = server.getLibrary();
    // Provided scope keeps the server library on the module classpath without treating it as part
    // of the module's own dependencies, since the server supplies it.
    rootModel.addLibraryEntry(library).setScope(DependencyScope.PROVIDED);

    // Creates and registers a run configuration for this server in the module's project and
    // returns its settings.
    return J2EEConfigurationFactory.getInstance().addAppServerConfiguration(rootModel.getProject(), factory, server);
  }

}
