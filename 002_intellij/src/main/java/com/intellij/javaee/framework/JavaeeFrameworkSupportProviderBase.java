/*
 * Adds a Java EE facet, an exploded artifact and a deployment descriptor to a Java module from the
 * framework-support wizard. A subclass supplies the facet type, the descriptor metadata and the
 * descriptor's base directory under the module's first content root. The provider offers one
 * framework version per descriptor version. It reports support as present when the module already
 * has a facet of the type or the descriptor file already exists. Its configurable's addSupport
 * creates and commits the facet, records it and a new artifact in the shared info collector, runs
 * the subclass hooks, and creates the descriptor file last.
 */
package com.intellij.javaee.framework;

import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.framework.FrameworkGroup;
import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.FrameworkVersion;
import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.facet.JavaeeFrameworkSupportInfoCollector;
import com.intellij.javaee.ui.packaging.JavaeeFacetClassesPackagingElement;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.ui.configuration.FacetsProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFileVersion;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JavaeeFrameworkSupportProviderBase<F extends JavaeeFacet> extends FrameworkSupportInModuleProvider {
  private final ConfigFileMetaData myMetaData;
  /**
   * This is appended directly after the first content root URL with no separator, so it must start
   * with '/' or be empty.
   */
  private final String myRelativeDescriptorBaseDir;
  /**
   * Supplies the facet id, the default facet name, the exploded artifact type and the default
   * classes directory used below.
   */
  private final JavaeeFacetType<F,?> myFacetType;
  private final FrameworkTypeEx myFrameworkType;

  protected JavaeeFrameworkSupportProviderBase(final JavaeeFacetType<F,?> facetType, 
                                               final ConfigFileMetaData metaData,
                                               final String relativeDescriptorBaseDir) {
    myMetaData = metaData;
    myRelativeDescriptorBaseDir = relativeDescriptorBaseDir;
    myFacetType = facetType;
    // The framework of the facet type, under the Java EE group of the wizard's tree.
    myFrameworkType = new FrameworkTypeEx(facetType.getStringId()) {
      public String getPresentableName() {
        return facetType.getPresentableName();
      }

      public FrameworkGroup<?> getParentGroup() {
        return JavaeeFrameworkGroup.INSTANCE;
      }
    };
  }

  public FrameworkTypeEx getFrameworkType() {
    return myFrameworkType;
  }

  public FrameworkSupportInModuleConfigurable createConfigurable(@NotNull final FrameworkSupportModel model) {
    return new JavaeeFrameworkSupportConfigurable(model);
  }

  /** One version for each version of the descriptor, whose template makes the new descriptor. */
  public List<FrameworkVersion> getFrameworkVersions() {
    return ContainerUtil.map(myMetaData.getVersions(), version -> new JavaeeFrameworkVersionBase(version.getName(), version));
  }

  /**
   * This hook runs after the descriptor URL is registered but before the facet is added and
   * committed. configFileVersion is null when no version was selected or getVersionToCreate
   * returned null.
   */
  protected void setupConfiguration(final F facet,
                                    final ModifiableRootModel rootModel,
                                    final ConfigFileVersion configFileVersion) {
    
  }

  private String getDescriptorUrl(ModuleRootModel rootModel) {
    return rootModel.getContentRootUrls()[0] + myRelativeDescriptorBaseDir + '/' + myMetaData.getDirectoryPath() + '/' + myMetaData.getFileName();
  }

  public boolean isEnabledForModuleType(@NotNull final ModuleType moduleType) {
    return moduleType instanceof JavaModuleType;
  }

  /**
   * An existing facet of this type or a descriptor at the expected URL both count as support
   * already added, whereas addSupport itself only checks for the facet.
   */
  public boolean isSupportAlreadyAdded(@NotNull final Module module, @NotNull final FacetsProvider facetsProvider) {
    if (!facetsProvider.getFacetsByType(module, myFacetType.getId()).isEmpty()) {
      return true;
    }
    // The descriptor check reads the module's roots from ModuleRootManager rather than from a
    // model being edited.
    final ModuleRootModel rootModel = ModuleRootManager.getInstance(module);
    final String url = getDescriptorUrl(rootModel);
    final VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(url);
    return file != null;
  }

  /**
   * This hook runs after the facet is committed and both the facet and its artifact are stored in
   * the collector, so a subclass can create further files using either.
   */
  protected void createFiles(final F facet, final JavaeeFrameworkSupportInfoCollector collector) {
  }

  /**
   * The artifact root holds the facet's resources plus whatever addPackagingElements adds. It is
   * named from the module name and facet type id and registered with the facet type's exploded
   * artifact type.
   */
  protected Artifact createJavaeeArtifact(final JavaeeFacet facet) {
    Module module = facet.getModule();
    Project project = module.getProject();
    CompositePackagingElement<?> root = PackagingElementFactory.getInstance().createArtifactRootElement();
    root.addOrFindChild(JavaeeArtifactUtil.getInstance().createFacetResourcesElement(facet));
    // Subclasses may override addPackagingElements to change the layout; by default it places the
    // facet classes under the facet type's default directory URI.
    addPackagingElements(facet, root);
    String artifactName = JavaeeUtil.suggestArtifactName(module.getName(), null, myFacetType.getId());
    final ArtifactManager artifactManager = ArtifactManager.getInstance(project);
    return artifactManager.addArtifact(artifactName, myFacetType.getExplodedArtifactType(), root);
  }

  protected void addPackagingElements(final JavaeeFacet facet, final CompositePackagingElement<?> root) {
    PackagingElementFactory factory = PackagingElementFactory.getInstance();
    PackagingElementResolvingContext context = ArtifactManager.getInstance(facet.getModule().getProject()).getResolvingContext();
    PackagingElement<?> classesElement = JavaeeFacetClassesPackagingElement.createPackagingElementForFacetClasses(facet, context);
    // The classes element is placed in the directory at the facet type's default URI, below the
    // artifact root.
    factory.getOrCreateDirectory(root, myFacetType.getDefaultUriForDirectory()).addOrFindChild(classesElement);
  }


  /**
   * Keeps the wizard's support model so addSupport can read the selected version and reach the
   * shared info collector.
   */
  protected class JavaeeFrameworkSupportConfigurable extends FrameworkSupportInModuleConfigurable{
    protected final FrameworkSupportModel myModel;

    public JavaeeFrameworkSupportConfigurable(final FrameworkSupportModel model) {
      myModel = model;
    }

    @Nullable
    public JComponent createComponent() {
      // Returns null, so this configurable has no settings component of its own.
      return null;
    }

    public void addSupport(@NotNull final Module module, @NotNull final ModifiableRootModel rootModel,
                           @NotNull final ModifiableModelsProvider modifiableModelsProvider) {
      // This assumes the model is a FrameworkSupportModelBase. The selected version is looked up
      // by this framework's id and may be null.
      final JavaeeFrameworkVersionBase version = ((FrameworkSupportModelBase)myModel).getSelectedVersion(getFrameworkType().getId());
      
      final FacetManager facetManager = FacetManager.getInstance(module);
      // If a facet of this type already exists, the module is left unchanged, so calling this
      // twice never adds a second facet.
      if (!facetManager.getFacetsByType(myFacetType.getId()).isEmpty()) {
        return;
      }
      
      final ModifiableFacetModel model = facetManager.createModifiableModel();
      
      final F facet = facetManager.createFacet(myFacetType, myFacetType.getDefaultFacetName(), null);

      // A null selected version, or a null from getVersionToCreate, means no descriptor is
      // registered here or created at the end.
      final ConfigFileVersion configFileVersion = version != null? getVersionToCreate(version) : null;
      if (configFileVersion != null) {
        // The facet's configuration is pointed at the descriptor URL before the file exists; the
        // file itself is created at the end of this method.
        facet.getDescriptorsContainer().getConfiguration().replaceConfigFile(myMetaData, getDescriptorUrl(rootModel));
      }

      setupConfiguration(facet, rootModel, configFileVersion);
      model.addFacet(facet);
      // The facet is committed before it is stored in the collector and used to build the
      // artifact.
      model.commit();

      // Stores the facet under its type id and the new artifact under the exploded artifact type,
      // so createFiles can read both from the collector.
      JavaeeFrameworkSupportInfoCollector collector = JavaeeFrameworkSupportInfoCollector.getOrCreateCollector(myModel);
      collector.setFacet(myFacetType.getId(), facet);
      collector.setArtifact(myFacetType.getExplodedArtifactType(), createJavaeeArtifact(facet));
      
      createFiles(facet, collector);
      
      if (configFileVersion != null) {
        // Creates the descriptor at the same URL registered above, using the chosen descriptor
        // version.
        ConfigFileFactory.getInstance().createFile(null, getDescriptorUrl(rootModel), configFileVersion, true);
      }
    }

    /**
     * Subclasses may override this to map a framework version to another descriptor version, or
     * return null to skip creating the descriptor.
     */
    @Nullable
    protected ConfigFileVersion getVersionToCreate(JavaeeFrameworkVersionBase frameworkVersion) {
      return (frameworkVersion).getDescriptorVersion();
    }

  }
}
