/*
 * Keeps the list of deployment models attached to a run configuration and converts it to and from
 * XML. Each model wraps a deployment source, which is an artifact, an external file or a module.
 * Lookups scan the list and compare sources, and new models come from the DeploymentProvider
 * together with the shared CommonStrategy. readFrom rebuilds the whole list from a "deployment"
 * child element and lets each model read its own nested "settings" element; writeTo does the
 * reverse and appends one element. The nested state classes are the XmlSerializer beans that
 * define the tag and attribute layout.
 */
package com.intellij.javaee.run.configuration;

import com.intellij.javaee.deployment.ArtifactDeploymentSource;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.deployment.ExternalFileDeploymentSource;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.deployment.ModuleDeploymentSource;
import com.intellij.openapi.module.ModulePointer;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactPointer;
import com.intellij.packaging.artifacts.ArtifactPointerManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeploymentSettingsImpl implements DeploymentSettings {
  @NonNls public static final String DEPLOYMENT_ELEMENT = "deployment";
  /**
   * This is the live list: getDeploymentModels hands out this same object, so callers that change
   * it change these settings. Order follows adds and reads, and writeTo keeps that order.
   */
  private List<DeploymentModel> myDeploymentModels = new ArrayList<DeploymentModel>();
  private Project myProject;
  private final CommonStrategy myCommonStrategy;
  private final DeploymentProvider myDeploymentProvider;

  public DeploymentSettingsImpl(@NotNull Project project,
                                @NotNull CommonStrategy commonStrategy,
                                @NotNull DeploymentProvider deploymentProvider) {
    myProject = project;
    myCommonStrategy = commonStrategy;
    myDeploymentProvider = deploymentProvider;
  }

  @Nullable
  @Override
  public DeploymentModel getModel(@NotNull Artifact artifact) {
    // Linear scan that returns the first model whose source is an artifact source holding an equal
    // artifact. File and module sources are skipped, and null is returned when nothing matches.
    for (DeploymentModel model : myDeploymentModels) {
      final DeploymentSource source = model.getDeploymentSource();
      if (source instanceof ArtifactDeploymentSource) {
        if (artifact.equals(((ArtifactDeploymentSource)source).getArtifact())) {
          return model;
        }
      }
    }
    return null;
  }

  @NotNull
  @Override
  public List<DeploymentModel> getDeploymentModels() {
    return myDeploymentModels;
  }

  @NotNull
  @Override
  public List<Artifact> getDeployedArtifacts() {
    List<Artifact> artifacts = new ArrayList<Artifact>();
    for (DeploymentModel model : myDeploymentModels) {
      final DeploymentSource source = model.getDeploymentSource();
      if (source instanceof ArtifactDeploymentSource) {
        // addIfNotNull drops sources whose pointer no longer resolves to an artifact, so the
        // result can be shorter than the number of artifact-backed models.
        ContainerUtil.addIfNotNull(((ArtifactDeploymentSource)source).getArtifact(), artifacts);
      }
    }
    return artifacts;
  }

  @Override
  @NotNull
  public DeploymentModel getOrCreateModel(@NotNull Artifact artifact) {
    // Wraps the artifact in a project pointer and a source, then defers to the source-based
    // overload, so reuse depends on the source's equals.
    final ArtifactPointer pointer = ArtifactPointerManager.getInstance(myProject).createPointer(artifact);
    final ArtifactDeploymentSource source = JavaeeDeploymentUtil.getInstance().createArtifactDeploymentSource(pointer);
    return getOrCreateModel(source);
  }

  @NotNull
  public DeploymentModel getOrCreateModel(@NotNull DeploymentSource source) {
    // Reusing a model whose source is equal means two calls for the same source yield one model,
    // not a duplicate; only when nothing matches does the provider build one, which is appended.
    for (DeploymentModel model : myDeploymentModels) {
      if (model.getDeploymentSource().equals(source)) {
        return model;
      }
    }
    final DeploymentModel model = myDeploymentProvider.createNewDeploymentModel(myCommonStrategy, source);
    myDeploymentModels.add(model);
    return model;
  }

  @Override
  public void removeModel(@NotNull DeploymentModel model) {
    myDeploymentModels.remove(model);
  }

  public void readFrom(final Element element) throws InvalidDataException {
    // Clearing first means a missing deployment element or an empty deserialization leaves no
    // models, not stale ones.
    myDeploymentModels.clear();
    final Element deploymentElement = element.getChild(DEPLOYMENT_ELEMENT);
    if (deploymentElement == null) {
      return;
    }

    ArtifactPointerManager pointerManager = ArtifactPointerManager.getInstance(myProject);
    ModulePointerManager modulePointerManager = ModulePointerManager.getInstance(myProject);
    JavaeeDeploymentUtil deploymentUtil = JavaeeDeploymentUtil.getInstance();
    DeploymentSettingsState settingsState = XmlSerializer.deserialize(deploymentElement, DeploymentSettingsState.class);
    if (settingsState == null) {
      return;
    }

    for (DeploymentItemState itemState : settingsState.getDeploymentItems()) {
      final DeploymentSource source;
      if (itemState instanceof ArtifactDeploymentSettingsState) {
        // Artifacts and modules are restored by name through pointers, so a source is built even
        // when the name does not resolve to anything yet.
        ArtifactPointer pointer = pointerManager.createPointer(((ArtifactDeploymentSettingsState)itemState).myArtifactName);
        source = deploymentUtil.createArtifactDeploymentSource(pointer);
      }
      else if (itemState instanceof ExternalFileDeploymentSettingsState) {
        final String filePath = ((ExternalFileDeploymentSettingsState)itemState).myFilePath;
        // writeTo stores paths with system-independent separators; they are converted back to the
        // local form here.
        source = deploymentUtil.createExternalFileDeploymentSource(new File(FileUtil.toSystemDependentName(filePath)));
      }
      else if (itemState instanceof ModuleDeploymentSettingsState) {
        ModulePointer pointer = modulePointerManager.create(((ModuleDeploymentSettingsState)itemState).myModuleName);
        source = deploymentUtil.createModuleDeploymentSource(pointer);
      }
      else {
        // Any other item subclass aborts the read, and models added for earlier items stay in the
        // list.
        throw new InvalidDataException("Unknown state: " + itemState);
      }

      final DeploymentModel model = myDeploymentProvider.createNewDeploymentModel(myCommonStrategy, source);
      final Element settings = itemState.getSettings();
      // Without a stored settings element the model keeps whatever state the provider gave it.
      if (settings != null) {
        model.readExternal(settings);
      }
      myDeploymentModels.add(model);
    }
  }

  public void writeTo(final Element element) throws WriteExternalException {
    DeploymentSettingsState settingsState = new DeploymentSettingsState();
    for (DeploymentModel model : myDeploymentModels) {
      DeploymentSource source = model.getDeploymentSource();
      DeploymentItemState itemState;
      if (source instanceof ArtifactDeploymentSource) {
        // Only the artifact name is stored, matching the name-based pointer lookup in readFrom.
        itemState = new ArtifactDeploymentSettingsState(((ArtifactDeploymentSource)source).getArtifactPointer().getArtifactName());
      }
      else if (source instanceof ExternalFileDeploymentSource) {
        final ExternalFileDeploymentSource fileSource = (ExternalFileDeploymentSource)source;
        itemState = new ExternalFileDeploymentSettingsState(FileUtil.toSystemIndependentName(fileSource.getFilePath()));
      }
      else if (source instanceof ModuleDeploymentSource) {
        final ModuleDeploymentSource moduleSource = (ModuleDeploymentSource)source;
        itemState = new ModuleDeploymentSettingsState(moduleSource.getModulePointer().getModuleName());
      }
      else {
        // Because serialization happens after the loop, throwing here leaves the target element
        // untouched.
        throw new WriteExternalException("Unknown source: " + source);
      }

      // Each model writes its own options into a fresh "settings" element, which becomes the
      // nested child of its item.
      final Element settings = new Element("settings");
      model.writeExternal(settings);
      itemState.setSettings(settings);
      settingsState.getDeploymentItems().add(itemState);
    }

    // Fields still at their default values are omitted, so for example a null path attribute is
    // not written.
    final Element deploymentState = XmlSerializer.serialize(settingsState, new SkipDefaultValuesSerializationFilters());
    element.addContent(deploymentState);
  }

  public void setModels(List<DeploymentModel> deploymentModels) {
    // Copies into the existing list instead of swapping the reference, so lists already returned
    // by getDeploymentModels see the new contents.
    myDeploymentModels.clear();
    myDeploymentModels.addAll(deploymentModels);
  }

  /**
   * Root bean, written as a deployment tag. Items sit directly inside it with no wrapping tag, and
   * elementTypes lets the serializer choose the subclass from each child's tag name: file,
   * artifact or module.
   */
  @Tag(DEPLOYMENT_ELEMENT)
  public static class DeploymentSettingsState {
    private List<DeploymentItemState> myDeploymentItems = new ArrayList<DeploymentItemState>();

    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false, elementTypes = {ExternalFileDeploymentSettingsState.class,
    ArtifactDeploymentSettingsState.class, ModuleDeploymentSettingsState.class})
    public List<DeploymentItemState> getDeploymentItems() {
      return myDeploymentItems;
    }

    public void setDeploymentItems(List<DeploymentItemState> deploymentItems) {
      myDeploymentItems = deploymentItems;
    }
  }

  /**
   * Base for the three item kinds; it carries the model's own settings element under a "settings"
   * tag inside each item.
   */
  public static abstract class DeploymentItemState {
    private Element mySettings;

    @Tag("settings")
    public Element getSettings() {
      return mySettings;
    }

    public void setSettings(Element settings) {
      mySettings = settings;
    }
  }

  @Tag("file")
  public static class ExternalFileDeploymentSettingsState extends DeploymentItemState {
    @Attribute("path") public String myFilePath;

    /**
     * The no-argument constructor lets XmlSerializer create the bean while reading; the path comes
     * from the "path" attribute.
     */
    public ExternalFileDeploymentSettingsState() {
    }

    public ExternalFileDeploymentSettingsState(String filePath) {
      myFilePath = filePath;
    }
  }

  @Tag("artifact")
  public static class ArtifactDeploymentSettingsState extends DeploymentItemState {
    @Attribute("name") public String myArtifactName;

    /**
     * Used by XmlSerializer when reading; the artifact name comes from the "name" attribute.
     */
    public ArtifactDeploymentSettingsState() {
    }

    public ArtifactDeploymentSettingsState(String artifactName) {
      myArtifactName = artifactName;
    }
  }

  @Tag("module")
  public static class ModuleDeploymentSettingsState  extends DeploymentItemState {
    @Attribute("name") public String myModuleName;

    /**
     * Used by XmlSerializer when reading; the module name comes from the "name" attribute.
     */
    public ModuleDeploymentSettingsState() {
    }

    public ModuleDeploymentSettingsState(String artifactName) {
      myModuleName = artifactName;
    }
  }
}
