/*
 * Tests the Java EE module wizard in three ways. First, the host registers the builder but refuses
 * to instantiate it without a licence. Second, the template step rewrites the chosen library ids
 * for each template type and server integration. Third, each starter pom names its EE package. The
 * template test registers an integration that records its calls and may put a server integration
 * name into the StarterContext, which the step reads when it fits the ids.
 */
package com.intellij.javaee.starter;

import com.intellij.ide.starters.local.DependencyConfig;
import com.intellij.ide.starters.local.StarterContext;
import com.intellij.ide.starters.local.StarterContextProvider;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.dsl.builder.Panel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import stubs.HostProject;
import stubs.HostStart;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.intellij.javaee.starter.JavaeeWizardInitialStep.TemplateType;
import static org.junit.jupiter.api.Assertions.*;

class JavaeeModuleBuilderTest {
  @TempDir File dir;

  @Test
  void openingTheWizardMeetsTheLicenceCheck() throws Exception {
    List<String> report = new ArrayList<>();
    // report collects every line the host logs and becomes the failure message.
    HostProject project = HostStart.start(dir, report::add);

    assertTrue(report.contains("registered module builder " + JavaeeModuleBuilder.class.getName()), String.join("\n", report));
    // The refusal arrives as a reflective exception whose cause carries the licence message.
    ReflectiveOperationException refused = assertThrows(ReflectiveOperationException.class, () -> project.instantiate(JavaeeModuleBuilder.class));
    assertEquals("The plug-in is not licensed", refused.getCause().getMessage());
  }

  /** The template step stores the chosen type and fits the library ids to it and to the server an integration chose. */
  @ParameterizedTest
  @CsvSource({
    "WEB_APPLICATION, '', '', servlet",
    "LIBRARY, '', jpa, jpa",
    "REST_SERVICE, '', '', servlet jax-rs cdi",
    "REST_SERVICE, JettyIntegration, jax-rs cdi, servlet jersey-server weld",
    "REST_SERVICE, TomcatIntegration, resteasy, resteasy servlet weld",
    "REST_SERVICE, JBossIntegration, weld jersey-server, servlet jax-rs cdi",
    "REST_SERVICE, JBossIntegration, web-api weld jersey-server, web-api"})
  void templateStep(TemplateType type, String integration, String chosen, String expected) throws Exception {
    HostStart.start(dir, line -> {});
    List<String> calls = new ArrayList<>();
    // Registered before the step is built, so the step finds it through its extension point.
    Extensions.registerExtension(JavaeeWizardInitialStep.Companion.getEP_NAME().getName(), new JavaeeModuleBuilderIntegration() {
      @Override
      public void addSettingFields(Panel layoutBuilder, StarterContext context) {
        calls.add("fields");
        // An empty integration column leaves the key unset, meaning no server was chosen.
        if (!integration.isEmpty()) context.putUserData(JavaeeModuleBuilderIntegration.Companion.getAPP_SERVER_INTEGRATION_KEY(), integration);
      }

      @Override
      public void applySettings(Module module, StarterContext context) {
      }
    });
    StarterContext context = new StarterContext();
    // Preloads the chosen ids. With TomcatIntegration and "resteasy", REST_SERVICE gives "resteasy
    // servlet weld": resteasy is kept and servlet and weld are added. With JBossIntegration,
    // "web-api weld jersey-server" shrinks to "web-api".
    context.getLibraryIds().addAll(ids(chosen));
    JavaeeWizardInitialStep step = new JavaeeWizardInitialStep(new StarterContextProvider(context));
    Panel panel = new Panel();

    // Builds the step's fields, which calls each integration's addSettingFields once; the recorded
    // "fields" is asserted below.
    step.addFieldsBefore(panel);
    for (Component component : panel.getComponent().getComponents()) {
      // Selects the type in every combo box on the panel; the template type combo is the one the
      // step reads.
      if (component instanceof ComboBox) ((ComboBox<?>)component).setSelectedItem(type);
    }
    // Stores the type into the context and rewrites its library ids.
    step.updateDataModel();

    assertEquals(List.of("fields"), calls);
    assertEquals(type, JavaeeWizardInitialStep.Companion.getTemplateType(context));
    assertEquals(ids(expected), context.getLibraryIds());
  }

  @Test
  void startersReadTheirVersions() {
    for (String starter : List.of("javaee8", "jakartaee9", "jakartaee10")) {
      DependencyConfig config = DependencyConfig.Companion.read(JavaeeModuleBuilder.class.getResource("/starter/" + starter + ".pom"));
      // javaee8 must use the javax package, and both Jakarta starters jakarta.
      assertEquals(starter.equals("javaee8") ? "javax" : "jakarta", config.getProperties().get("eePackage"));
    }
  }

  /**
   * Splits on single spaces, and a blank string gives the empty set. A repeated id would make
   * Set.of throw.
   */
  private static Set<String> ids(String ids) {
    return ids.isBlank() ? Set.of() : Set.of(ids.split(" "));
  }
}
