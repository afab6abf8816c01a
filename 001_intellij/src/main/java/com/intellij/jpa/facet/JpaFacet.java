/*
 * Reads a JPA facet's persistence units and mappings from the DOM model. Configured descriptor
 * files are resolved to PSI files and then to DOM roots. A unit's mapping sources are merged from
 * its annotated classes and from the orm.xml files found under its root. It also holds, in memory,
 * a map from unit name to data source id, and a modification tracker whose count rises on each
 * change to that map.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.annotations.mapping.JamEntityMappings;
import com.intellij.jpa.model.annotations.mapping.ScopedEntityMappingsImpl;
import com.intellij.jpa.model.common.MergedPersistenceMappings;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericDomValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The JPA facet of a module: its persistence.xml and orm.xml descriptors, the persistence units they declare and the
 * data source assigned to each unit.
 */
public abstract class JpaFacet extends Facet<JpaFacetConfiguration> implements PersistenceFacet {
  public static final FacetTypeId<JpaFacet> ID = new FacetTypeId<>("jpa");
  /**
   * Keyed by unit name, not by unit object, so a unit read again from its XML keeps its data
   * source while its name stays the same. Two units with the same name share one entry.
   */
  private final Map<String, String> myDataSourceIds = new HashMap<>();
  private final SimpleModificationTracker myModificationTracker = new SimpleModificationTracker();
  /**
   * One annotation model for the whole facet, returned whenever a unit does not restrict its
   * classes.
   */
  private final JamEntityMappings myAnnotationMappings = new JamEntityMappings(this);

  protected JpaFacet(FacetType<?, ?> type, Module module, String name, JpaFacetConfiguration configuration, Facet<?> underlyingFacet) {
    super(type, module, name, configuration, underlyingFacet);
  }

  public ConfigFile getMainDeploymentDescriptor() {
    return getConfiguration().getDescriptorsConfiguration().getConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA);
  }

  public ConfigFile getDefaultORMDescriptor() {
    return getConfiguration().getDescriptorsConfiguration().getConfigFile(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA);
  }

  /** The units of the facet's persistence.xml files. */
  @Override
  public List<PersistenceUnit> getPersistenceUnits() {
    List<PersistenceUnit> result = new ArrayList<>();
    for (ConfigFile descriptor : getConfiguration().getDescriptorsConfiguration().getConfigFiles(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA)) {
      VirtualFile file = descriptor.getVirtualFile();
      // A descriptor is skipped, without failing the list, when its file is missing, when it is
      // not XML, or when it has no Persistence DOM root.
      PsiFile psiFile = file == null ? null : PsiManager.getInstance(getModule().getProject()).findFile(file);
      DomFileElement<Persistence> element = psiFile instanceof XmlFile ? DomManager.getDomManager(getModule().getProject()).getFileElement((XmlFile)psiFile, Persistence.class) : null;
      if (element != null) result.addAll(element.getRootElement().getPersistenceUnits());
    }
    return result;
  }

  @Override
  public String getDataSourceId(PersistencePackage unit) {
    // Returns null when nothing is stored under the unit's name.
    return myDataSourceIds.get(unit.getName().getStringValue());
  }

  @Override
  public Language getQlLanguage() {
    return JpqlLanguage.JPQL;
  }

  @Override
  public void setDataSourceId(PersistencePackage unit, String dataSourceId) {
    // Passing null removes the assignment. In both cases the tracker count rises, even when the
    // value is the same as before.
    if (dataSourceId == null) myDataSourceIds.remove(unit.getName().getStringValue());
    else myDataSourceIds.put(unit.getName().getStringValue(), dataSourceId);
    myModificationTracker.incModificationCount();
  }

  /** The unit's annotated classes: any class of the project, or only those it lists when it excludes unlisted ones. */
  @Override
  public PersistenceMappings getAnnotationEntityMappings(PersistencePackage unit) {
    // Only an explicit true for exclude-unlisted-classes narrows the set. False, an absent value,
    // or a unit that is not a PersistenceUnit all get the shared model.
    if (!(unit instanceof PersistenceUnit persistenceUnit) || !Boolean.TRUE.equals(persistenceUnit.getExcludeUnlistedClasses().getValue())) {
      return myAnnotationMappings;
    }
    List<String> listed = persistenceUnit.getClasses().stream().map(GenericDomValue::getStringValue).toList();
    // A new scoped model is made on each call and matches classes by qualified name, so a unit
    // listing com.a.User accepts that class and no other.
    return new ScopedEntityMappingsImpl(this, psiClass -> listed.contains(psiClass.getQualifiedName()));
  }

  @Override
  public PersistenceMappings getAnnotationEntityMappings() {
    return myAnnotationMappings;
  }

  /** The unit's annotated classes merged with its mapping files: META-INF/orm.xml and those it lists, by path from its root. */
  @Override
  public PersistenceMappings getEntityMappings(PersistencePackage unit) {
    List<PersistenceMappings> sources = new ArrayList<>(List.of(getAnnotationEntityMappings(unit)));
    XmlFile descriptor = unit instanceof PersistenceUnit persistenceUnit ? persistenceUnit.getContainingFile() : null;
    // The descriptor's folder is taken as META-INF, and its parent is the unit root that the
    // mapping paths are resolved against.
    VirtualFile metaInf = descriptor == null || descriptor.getVirtualFile() == null ? null : descriptor.getVirtualFile().getParent();
    if (metaInf != null && metaInf.getParent() != null) {
      // The LinkedHashSet keeps META-INF/orm.xml first and drops repeated path strings, so a path
      // listed twice is merged once.
      Set<String> paths = new LinkedHashSet<>(List.of("META-INF/orm.xml"));
      for (GenericDomValue<String> path : ((PersistenceUnit)unit).getMappingFiles()) if (path.getStringValue() != null) paths.add(path.getStringValue());
      for (String path : paths) {
        // Paths that find no file, or a file without an EntityMappings root, are left out
        // silently.
        VirtualFile file = metaInf.getParent().findFileByRelativePath(path);
        PsiFile psiFile = file == null ? null : PsiManager.getInstance(getModule().getProject()).findFile(file);
        DomFileElement<EntityMappings> element = psiFile instanceof XmlFile ? DomManager.getDomManager(getModule().getProject()).getFileElement((XmlFile)psiFile, EntityMappings.class) : null;
        if (element != null) sources.add(element.getRootElement());
      }
    }
    // Without a descriptor file or a unit root, the merge holds the annotation model alone.
    return new MergedPersistenceMappings(this, sources);
  }

  /** Counts the changes of the facet's settings (the data sources of its units). */
  public SimpleModificationTracker getModificationTracker() {
    return myModificationTracker;
  }
}
