/*
 * Defines the JPA facet type, which is offered only for Java modules. Its default configuration
 * declares persistence.xml and orm.xml descriptor metadata. A nested detector finds XML files
 * whose root tag is "persistence" and creates a facet whose configuration points at the first file
 * found.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.framework.detection.FacetBasedFrameworkDetector;
import com.intellij.framework.detection.FileContentPattern;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.JpaMessages;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.persistence.facet.PersistenceFacetType;
import com.intellij.util.JavaeeIcons;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileMetaDataRegistry;
import com.intellij.util.indexing.FileContent;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaFacetType extends PersistenceFacetType<JpaFacet, JpaFacetConfiguration> {
  public JpaFacetType() {
    super(JpaFacet.ID, "jpa", JpaMessages.message("jpa.facet.type.presentable.name"));
  }

  public static JpaFacetType getInstance(){
    // Looks up the registered instance of this facet type by its class.
    return findInstance(JpaFacetType.class);
  }

  /**
   * Each call builds a fresh registry and descriptor set, so facets never share one configuration
   * object.
   */
  public JpaFacetConfiguration createDefaultConfiguration() {
    final ConfigFileFactory factory = ConfigFileFactory.getInstance();

    final ConfigFileMetaDataRegistry metadataRegistry = factory.createMetaDataRegistry();
    // Registers metadata only, not files; actual descriptor paths are added later, for example by
    // the detector.
    metadataRegistry.registerMetaData(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA);
    metadataRegistry.registerMetaData(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA);

    return new JpaFacetConfigurationImpl(factory.createConfigFileInfoSet(metadataRegistry));
  }

  public JpaFacet createFacet(@NotNull final Module module, final String name, @NotNull final JpaFacetConfiguration configuration, @Nullable final Facet underlyingFacet){
    return new JpaFacetImpl(this, module, name, configuration, underlyingFacet);
  }

  public boolean isSuitableModuleType(final ModuleType moduleType) {
    // Only Java modules qualify; any other module type is rejected.
    return moduleType instanceof JavaModuleType;
  }

  @Override
  @Nullable
  public Icon getIcon() {
    return JavaeeIcons.JPA_ICON;
  }

  public static class JpaFrameworkDetector extends FacetBasedFrameworkDetector<JpaFacet, JpaFacetConfiguration> {
    public JpaFrameworkDetector() {
      super("jpa");
    }

    @Override
    public FacetType<JpaFacet, JpaFacetConfiguration> getFacetType() {
      return JpaFacetType.getInstance();
    }

    @Override
    protected JpaFacetConfiguration createConfiguration(final Collection<VirtualFile> files) {
      // Starts from the default configuration so that both descriptor kinds stay registered.
      final JpaFacetConfiguration configuration = getFacetType().createDefaultConfiguration();
      // Only the first detected file is recorded as persistence.xml; any further files in the
      // collection are not added.
      configuration.getDescriptorsConfiguration().addConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, ContainerUtil.getFirstItem(files).getUrl());
      return configuration;
    }

    @NotNull
    public FileType getFileType() {
      return StdFileTypes.XML;
    }

    @NotNull
    public ElementPattern<FileContent> createSuitableFilePattern() {
      // A file matches when it is XML with a root tag named "persistence".
      return FileContentPattern.fileContent().xmlWithRootTag("persistence");
    }
  }
}
