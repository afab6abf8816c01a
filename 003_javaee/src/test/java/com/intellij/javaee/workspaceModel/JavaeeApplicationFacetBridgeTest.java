/*
 * Exercises the workspace-model path of Java EE Application facets. The serializer turns an iml
 * facet state into a JavaeeApplicationSettingsEntity under a module entity and writes it back. The
 * contributor finds such entities by module and builds a facet bridge from one. Each test starts
 * the host in @BeforeEach and takes the first registered serializer and contributor. One test goes
 * on to the settings tab and to pushing an edited configuration back into the stored entity. The
 * last checks that a descriptor URL pointing at a real file yields a readable application root.
 */
package com.intellij.javaee.workspaceModel;

import com.intellij.facet.Facet;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.facet.JavaeeFacetEditorValidator;
import com.intellij.javaee.module.view.app.JavaeeApplicationFacetEditor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.descriptors.ConfigFileItem;
import com.intellij.workspaceModel.ide.impl.jps.serialization.CustomFacetRelatedEntitySerializer;
import com.intellij.workspaceModel.ide.legacyBridge.WorkspaceFacetContributor;
import com.intellij.workspaceModel.storage.EntitySource;
import com.intellij.workspaceModel.storage.MutableEntityStorage;
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity;
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleId;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.jetbrains.jps.model.serialization.facet.FacetState;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;

import javax.swing.JComponent;
import javax.swing.JList;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JavaeeApplicationFacetBridgeTest {
  /**
   * The iml form of the facet; writing the loaded entity back must reproduce this string exactly.
   */
  private static final String FACET_XML =
    "<configuration><deploymentDescriptor name=\"application.xml\" url=\"file://$MODULE_DIR$/META-INF/application.xml\" /></configuration>";
  /**
   * The item FACET_XML describes, compared by equality with the entity's items.
   */
  private static final ConfigFileItem DESCRIPTOR = new ConfigFileItem("application.xml", "file://$MODULE_DIR$/META-INF/application.xml");
  /**
   * One shared source whose identity the loaded entity must keep, checked with assertSame.
   */
  private final EntitySource source = new EntitySource() {};
  @TempDir File dir;
  private HostProject project;
  private CustomFacetRelatedEntitySerializer<JavaeeApplicationSettingsEntity> serializer;
  private WorkspaceFacetContributor<JavaeeApplicationSettingsEntity> contributor;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    // Typed through the generic extension point; the first registered serializer is taken.
    serializer = ExtensionPointName.<CustomFacetRelatedEntitySerializer<JavaeeApplicationSettingsEntity>>create(
      "com.intellij.workspaceModel.customFacetRelatedEntitySerializer").getExtensionList().get(0);
    contributor = ExtensionPointName.<WorkspaceFacetContributor<JavaeeApplicationSettingsEntity>>create(
      "com.intellij.workspaceModel.facetContributor").getExtensionList().get(0);
  }

  @Test
  void imlFacetLoadsIntoItsModuleAndIsWrittenBack() throws Exception {
    ModuleEntity module = new ModuleEntity("app", source);

    assertEquals("javaeeApplication", serializer.getSupportedFacetType());
    // The lambda gives the entity source for the loaded state, always the shared source here.
    serializer.loadEntitiesFromFacetState(module, new FacetState("ear", element(FACET_XML)), state -> source);

    JavaeeApplicationSettingsEntity entity = single(module);
    assertEquals("ear", entity.getName());
    assertEquals(new ModuleId("app"), entity.getModuleId());
    assertSame(source, entity.getEntitySource());
    assertEquals(List.of(DESCRIPTOR), entity.getConfigFileItems());
    // Serializing into a fresh "configuration" element must give the original XML back.
    assertEquals(FACET_XML, new XMLOutputter().outputString(serializer.serialize(entity, new Element("configuration"))));
  }

  @Test
  void facetFromEntityEditsAndUpdatesTheStoredEntity() throws Exception {
    ModuleEntity moduleEntity = new ModuleEntity("app", source);
    serializer.loadEntitiesFromFacetState(moduleEntity, new FacetState("ear", element(FACET_XML)), state -> source);
    // The storage holds the module entity so that updateExistingEntityInStorage at the end has
    // something to modify.
    MutableEntityStorage storage = new MutableEntityStorage();
    storage.addEntity(moduleEntity);
    JavaeeApplicationSettingsEntity stored = single(moduleEntity);
    // The facet's module must be this exact instance, checked with assertSame.
    Module module = ModuleManager.getInstance(project).newModule(new File(dir, "app.iml").getPath(), "JAVA_MODULE");

    assertEquals(List.of(stored), contributor.getRootEntitiesByModuleEntity(moduleEntity));
    assertSame(moduleEntity, contributor.getParentModuleEntity(stored));
    JavaeeApplicationFacetBridge facet = (JavaeeApplicationFacetBridge)contributor.createFacetFromEntity(stored, module);
    assertEquals("ear", facet.getName());
    assertSame(module, facet.getModule());

    // the settings tab: the validator that asks for an artifact, and the descriptors list
    List<FacetEditorValidator> validators = new ArrayList<>();
    // Validators are registered through the manager stub, which appends them to the list.
    FacetEditorTab[] tabs = facet.getConfig().createEditorTabs(context(project, module, facet), validators(validators));
    assertInstanceOf(JavaeeFacetEditorValidator.class, validators.get(0));
    // The first tab's component is a list with one "title: url" line per descriptor kind.
    JList<?> list = (JList<?>)((JavaeeApplicationFacetEditor)tabs[0]).createComponent();
    assertEquals("application.xml: " + DESCRIPTOR.getUrl(), list.getModel().getElementAt(0));

    // an edit of the facet's descriptors goes into the stored entity
    ConfigFileItem moved = new ConfigFileItem("application.xml", "file://$MODULE_DIR$/src/application.xml");
    // The configuration is updated from a fresh entity carrying the moved item; that entity's
    // module is never set.
    facet.getConfig().update(JavaeeApplicationSettingsEntityKt.JavaeeApplicationSettingsEntity("ear", new ModuleId("app"), List.of(moved), source, null));
    // The assertions read the same stored object, so the update changes it in place rather than
    // replacing it.
    facet.updateExistingEntityInStorage(stored, storage);
    assertEquals(List.of(moved), stored.getConfigFileItems());
    assertEquals("ear", stored.getName());
    // Still one entity under the module: the update added no second one.
    assertEquals(List.of(stored), contributor.getRootEntitiesByModuleEntity(moduleEntity));
  }

  @Test
  void facetFromEntityReadsTheApplicationXmlItNames() throws Exception {
    File xml = new File(dir, "META-INF/application.xml");
    xml.getParentFile().mkdirs();
    java.nio.file.Files.writeString(xml.toPath(), "<application/>");
    ModuleEntity moduleEntity = new ModuleEntity("app", source);
    String facetXml = FACET_XML.replace("file://$MODULE_DIR$/META-INF/application.xml", xml.toURI().toString().replace("file:/", "file:///"));
    serializer.loadEntitiesFromFacetState(moduleEntity, new FacetState("ear", element(facetXml)), state -> source);
    Module module = ModuleManager.getInstance(project).newModule(new File(dir, "app.iml").getPath(), "JAVA_MODULE");

    JavaeeApplicationFacet facet = (JavaeeApplicationFacet)contributor.createFacetFromEntity(single(moduleEntity), module);
    // The facet's root must come from parsing that file, whose root tag is application.
    assertEquals("application", facet.getRoot().getXmlTag().getName());
  }

  /**
   * Asserts the module has exactly one settings child and returns it.
   */
  private static JavaeeApplicationSettingsEntity single(ModuleEntity module) {
    List<JavaeeApplicationSettingsEntity> entities = JavaeeApplicationSettingsEntityKt.getJavaeeApplicationSettings(module);
    assertEquals(1, entities.size());
    return entities.get(0);
  }

  /**
   * Parses XML text and returns its root JDOM element.
   */
  private static Element element(String xml) throws Exception {
    return new org.jdom.input.SAXBuilder().build(new java.io.StringReader(xml)).getRootElement();
  }

  /**
   * Answers only project, module and facet, which is all the editor tabs here need.
   */
  private static FacetEditorContext context(Project project, Module module, Facet<?> facet) {
    return new FacetEditorContext() {
      public Project getProject() { return project; }
      public Module getModule() { return module; }
      public Facet getFacet() { return facet; }
    };
  }

  /**
   * Records each registered validator; validate does nothing.
   */
  private static FacetValidatorsManager validators(List<FacetEditorValidator> registered) {
    return new FacetValidatorsManager() {
      public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) { registered.add(validator); }
      public void validate() { }
    };
  }
}
