/*
 * Finds the roles that mapping files give a class across every persistence facet of its project.
 * processXmlRoles walks each facet's units and splits each unit's merged mappings into their
 * sources. It keeps only the XML mapping files, matches every entity, mapped superclass and
 * embeddable they list against the class, and reports each match as a role. One holder per project
 * is kept in a weakly keyed, synchronized map.
 */
package com.intellij.persistence.roles;

import com.intellij.javaee.model.xml.persistence.mapping.Embeddable;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;
import com.intellij.util.xml.MergedObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Stream;

/**
 * The roles that the units' mapping files (orm.xml) give to classes: a class an entity (a mapped superclass, an
 * embeddable) of a mapping file names is one in that unit.
 */
public class PersistenceRoleHolder {
  /**
   * Weak keys let a project's holder be dropped once nothing else refers to the project.
   */
  private static final Map<Project, PersistenceRoleHolder> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());

  public static PersistenceRoleHolder getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new PersistenceRoleHolder());
  }

  /** Hands each XML role of the class to the processor until it returns false. */
  public boolean processXmlRoles(PsiClass psiClass, Processor<PersistenceClassRole> processor) {
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(psiClass.getProject())) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        PersistenceMappings mappings = facet.getEntityMappings(unit);
        // A merged mappings object is split into its sources and a plain one is taken alone; the
        // check below then skips every source that is not an XML file.
        for (Object source : mappings instanceof MergedObject<?> merged ? merged.getImplementations() : List.of(mappings)) {
          if (!(source instanceof EntityMappings xml)) continue;
          for (PersistentObjectBase object : Stream.of(xml.getEntities(), xml.getMappedSuperclasses(), xml.getEmbeddables()).flatMap(List::stream).toList()) {
            // Anything that is neither an entity nor an embeddable is taken as a mapped
            // superclass.
            PersistenceClassRoleEnum type = object instanceof Entity ? PersistenceClassRoleEnum.ENTITY
                                          : object instanceof Embeddable ? PersistenceClassRoleEnum.EMBEDDABLE : PersistenceClassRoleEnum.MAPPED_SUPERCLASS;
            // Stops and returns false as soon as the processor does. A class may match several
            // times, once for each unit and file that names it.
            if (psiClass.equals(object.getClazz().getValue()) && !processor.process(new PersistenceClassRole(type, object, facet, unit))) return false;
          }
        }
      }
    }
    return true;
  }
}
