/*
 * Tests the validator that a web facet's settings editor registers. The validator reports facet
 * resources that no artifact includes and offers a quick fix. openEditor adds a new Web facet to a
 * module and builds its editor tabs with a context that hands out the artifact editing context,
 * project, module and facet. It captures the single validator registered. The first test runs the
 * create fix and inspects the exploded WAR it makes; the second checks that an existing artifact
 * leads to a different fix.
 */
package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetManager;
import com.intellij.facet.impl.ui.FacetEditorContextBase;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.ProjectStructureConfigurable;
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext;
import com.intellij.packaging.artifacts.Artifact;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComponent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.javaee.ui.packaging.PackagingFixture.root;
import static org.junit.jupiter.api.Assertions.*;

class JavaeeFacetEditorValidatorTest {
  @TempDir File dir;

  @Test
  void facetOutsideEveryArtifactGetsOneMadeByTheFix() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Module shop = f.module("shop");
    ArtifactsStructureConfigurableContext artifacts = f.editorContext();
    FacetEditorValidator validator = openEditor(f, shop, artifacts);

    ValidationResult result = validator.check();
    assertEquals("'Web' Facet resources are not included in an artifact", result.getErrorMessage());
    assertEquals("Create Artifact", result.getQuickFix().getFixButtonText());
    // The fix runs with no component passed in, and its effect is read back from the same
    // artifacts editing context that openEditor handed to the editor.
    result.getQuickFix().run(null);

    // For module shop, the created artifact is found under the name "shop:war exploded".
    Artifact created = artifacts.getArtifactModel().findArtifact("shop:war exploded");
    assertSame(ExplodedWarArtifactType.getInstance(), created.getArtifactType());
    // The new root holds exactly two children, in this order: the facet resources element and a
    // WEB-INF directory.
    assertEquals("[javaee-facet-resources:shop/web/Web, dir:WEB-INF]", root(created).getChildren().toString());
    // Besides creating the artifact, the fix selects it in Project Structure.
    assertSame(created, ProjectStructureConfigurable.getInstance(f.project).getSelected());
    // Once the facet's resources are in an artifact, checking again passes.
    assertTrue(validator.check().isOk());
  }

  @Test
  void existingTopLevelArtifactIsOfferedToIncludeTheFacet() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Module shop = f.module("shop");
    Artifact exploded = f.artifact("exploded", ExplodedWarArtifactType.getInstance());
    // The war's root gets an element including the exploded artifact, so artifacts exist but none
    // yet holds the facet's resources.
    root(f.artifact("war", WarArtifactType.getInstance())).addOrFindChild(f.include(exploded));

    ValidationResult result = openEditor(f, shop, f.editorContext()).check();
    assertFalse(result.isOk());
    // A null button text sets this fix apart from the create fix, whose text is "Create Artifact".
    assertNull(result.getQuickFix().getFixButtonText(), "the include fix, not the create one");
  }

  /** Opens the settings editor of a new web facet the way the host does and returns the validator it registers. */
  private static FacetEditorValidator openEditor(PackagingFixture f, Module module, ArtifactsStructureConfigurableContext artifacts) {
    WebFacetType type = WebFacetType.getInstance();
    FacetConfiguration configuration = type.createDefaultConfiguration();
    WebFacet facet = type.createFacet(module, "Web", configuration, null);
    FacetManager.getInstance(module).addFacet(facet);
    List<FacetEditorValidator> validators = new ArrayList<>();
    // The context overrides four getters; the artifacts context it returns is the same object the
    // caller later inspects.
    configuration.createEditorTabs(new FacetEditorContextBase() {
      @Override
      public ArtifactsStructureConfigurableContext getArtifactsStructureContext() {
        return artifacts;
      }

      @Override
      public Project getProject() {
        return f.project;
      }

      @Override
      public Module getModule() {
        return module;
      }

      @Override
      public Facet getFacet() {
        return facet;
      }
    }, new FacetValidatorsManager() {
      @Override
      public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) {
        validators.add(validator);
      }

      // validate does nothing, so validation runs only when the test calls check itself.
      @Override
      public void validate() {
      }
    });
    // Exactly one validator must be registered, otherwise the test fails here instead of picking
    // one of several.
    assertEquals(1, validators.size());
    return validators.get(0);
  }
}
