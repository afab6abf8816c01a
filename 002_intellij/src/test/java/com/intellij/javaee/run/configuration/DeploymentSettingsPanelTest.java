/*
 * Tests the Deployment tab of a configuration editor. It checks which artifacts the tab lists,
 * which source it selects, and the order in which Apply writes deployments back. Setup registers
 * the DeployingServer kind and creates one server. It then adds b.war before A.war, so the name
 * order is the reverse of the adding order. The editor is cast to a SettingsEditorGroup whose
 * second editor is the deployment panel. Each test calls resetFrom to load the panel, edits it,
 * and calls applyTo to write back.
 */
package com.intellij.javaee.run.configuration;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class DeploymentSettingsPanelTest {
  @TempDir File dir;
  private Project project;
  private DeployingServer integration;
  private Artifact lower;
  private Artifact upper;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    integration = DeployingServer.register("Deploying Server");
    integration.createServer(new File(dir, "home"));
    lower = ArtifactManager.getInstance(project).addArtifact("b.war", DeployingServer.WAR, null);
    upper = ArtifactManager.getInstance(project).addArtifact("A.war", DeployingServer.WAR, null);
  }

  private static DeploymentSettingsPanel deploymentTab(SettingsEditor<CommonStrategy> editor) {
    // Index 1 is the Deployment tab; the cast fails if the editor is not a group or the tab order
    // changes.
    return (DeploymentSettingsPanel)((SettingsEditorGroup<CommonStrategy>)editor).getEditors().get(1).getValue();
  }

  private static List<String> deployed(CommonModel configuration) {
    return configuration.getDeploymentModels().stream().map(m -> m.getDeploymentSource().getPresentableName()).toList();
  }

  @Test
  void deploymentTabEditsTheListSortedByName() throws Exception {
    CommonStrategy configuration = integration.newConfiguration(project, true);
    DeploymentModel lowerModel = configuration.getDeploymentSettings().getOrCreateModel(lower);
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    List<String> events = new ArrayList<>();
    editor.addSettingsEditorListener(e -> events.add("changed"));
    DeploymentSettingsPanel panel = deploymentTab(editor);
    // Only the first test builds the component before the reset, so the panel is used both with
    // and without its UI created.
    editor.getComponent();
    editor.resetFrom(configuration);
    // resetFrom loads the model already made for b.war, so that is the only added artifact.
    assertEquals(Set.of(lower), panel.getAddedArtifacts());
    assertEquals("b.war", panel.getSelectedSources().get(0).getPresentableName(), "the first item is selected");

    panel.markForDeployment(upper);
    panel.markForDeployment(upper);
    assertEquals(List.of("changed"), events, "an artifact already listed is not added again");
    // After marking, the newly added A.war is the selected source.
    assertEquals("A.war", panel.getSelectedSources().get(0).getPresentableName());
    editor.applyTo(configuration);
    // Apply writes the list sorted by name, so A.war comes before b.war although it was added
    // later.
    assertEquals(List.of("A.war", "b.war"), deployed(configuration));
    // Apply reuses the model of a source that stays listed instead of making a new one, so
    // settings kept on it survive.
    assertSame(lowerModel, configuration.getDeploymentModel(lower), "a listed source keeps its model");

    // Only A.war is selected, so removing the selection and applying leaves b.war alone.
    panel.removeModels(panel.getSelectedSources());
    editor.applyTo(configuration);
    assertEquals(List.of("b.war"), deployed(configuration));
  }

  @Test
  void deploymentTabKeepsTheOrderWhenItMatters() throws Exception {
    // With orderMatters set, the provider says deploy order matters. Apply then keeps the marking
    // order b.war, A.war instead of sorting.
    integration.orderMatters = true;
    CommonStrategy configuration = integration.newConfiguration(project, true);
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    DeploymentSettingsPanel panel = deploymentTab(editor);
    editor.resetFrom(configuration);
    panel.markForDeployment(lower);
    panel.markForDeployment(upper);
    editor.applyTo(configuration);
    assertEquals(List.of("b.war", "A.war"), deployed(configuration));
  }
}
