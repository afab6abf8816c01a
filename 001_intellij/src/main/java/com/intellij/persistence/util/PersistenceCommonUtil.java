package com.intellij.persistence.util;

import com.intellij.facet.FacetManager;
import com.intellij.jam.JamService;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.model.annotations.mapping.EmbeddableImpl;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.EntityListenerImpl;
import com.intellij.jpa.model.annotations.mapping.MappedSuperclassImpl;
import com.intellij.jpa.model.annotations.mapping.ScopedEntityMappingsImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.roles.PersistenceRoleHolder;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.MergedObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence helpers: the roles of classes, the value types of properties, the targets of attributes.
 */
public class PersistenceCommonUtil {
  private static final Map<RelationshipType, RelationshipType> INVERSE = Map.of(RelationshipType.ONE_TO_ONE, RelationshipType.ONE_TO_ONE,
    RelationshipType.ONE_TO_MANY, RelationshipType.MANY_TO_ONE, RelationshipType.MANY_TO_ONE, RelationshipType.ONE_TO_MANY,
    RelationshipType.MANY_TO_MANY, RelationshipType.MANY_TO_MANY);

  /** A browser of the one unit in the one facet. */
  public static PersistenceModelBrowser createFacetAndUnitModelBrowser(PersistenceFacet facet, PersistencePackage unit, Object filter) {
    return new PersistenceModelBrowser() {
      @Override
      public List<PersistenceFacet> getPersistenceFacets(PersistencePackage p) {
        return p == unit ? List.of(facet) : List.of();
      }

      @Override
      public boolean acceptsRole(PersistenceClassRole role) {
        return role.getPersistenceUnit() == unit;
      }
    };
  }

  /** A browser of the units in which the element's class (a member's class) has a role; of all units for no class. */
  public static PersistenceModelBrowser createSameUnitsModelBrowser(Object element) {
    PsiClass psiClass = element instanceof PsiMember member && !(element instanceof PsiClass) ? member.getContainingClass()
                      : element instanceof PsiElement psiElement ? PsiTreeUtil.getParentOfType(psiElement, PsiClass.class, false) : null;
    if (psiClass == null) return new PersistenceModelBrowser();
    List<PersistencePackage> units = ContainerUtil.map(getPersistenceRoles(psiClass), PersistenceClassRole::getPersistenceUnit);
    return new PersistenceModelBrowser() {
      @Override
      public boolean acceptsRole(PersistenceClassRole role) {
        return units.contains(role.getPersistenceUnit());
      }
    };
  }

  public static List<PersistenceFacet> getAllPersistenceFacets(Project project) {
    List<PersistenceFacet> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) result.addAll(getAllPersistenceFacets(module));
    return result;
  }

  /** The persistence facets of the module and of the modules it depends on (modules here depend on none). */
  public static List<PersistenceFacet> getAllPersistenceFacetsWithDependencies(Module module) {
    return getAllPersistenceFacets(module);
  }

  public static List<PersistenceFacet> getAllPersistenceFacets(Module module) {
    return new ArrayList<>(FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID));
  }

  /** The entities, mapped superclasses and embeddables of the mappings. */
  public static Query<PersistentObject> queryPersistentObjects(PersistenceMappings mappings) {
    return () -> {
      List<PersistentObject> result = new ArrayList<>(mappings.getModelHelper().getPersistentEntities());
      result.addAll(mappings.getModelHelper().getPersistentSuperclasses());
      result.addAll(mappings.getModelHelper().getPersistentEmbeddables());
      return result;
    };
  }

  /** The roles of the class in every unit of the project's persistence facets: from its annotations (the unit's merged object where a mapping
   * file maps it too), then from mapping files. */
  public static PersistenceClassRole[] getPersistenceRoles(PsiClass psiClass) {
    JamService service = JamService.getJamService(psiClass.getProject());
    PersistentObject object = service.getJamElement(psiClass, EntityImpl.ENTITY_META, EmbeddableImpl.EMBEDDABLE_META, MappedSuperclassImpl.MAPPED_SUPERCLASS_META);
    EntityListenerImpl listener = service.getJamElement(psiClass, EntityListenerImpl.ENTITY_LISTENER_META);
    PersistenceClassRoleEnum type = object instanceof EntityImpl ? PersistenceClassRoleEnum.ENTITY
                                  : object instanceof EmbeddableImpl ? PersistenceClassRoleEnum.EMBEDDABLE : PersistenceClassRoleEnum.MAPPED_SUPERCLASS;
    List<PersistenceClassRole> result = new ArrayList<>();
    for (PersistenceFacet facet : getAllPersistenceFacets(psiClass.getProject())) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        PersistenceMappings mappings = facet.getAnnotationEntityMappings(unit);
        if (mappings == null || mappings instanceof ScopedEntityMappingsImpl scoped && !scoped.getCondition().value(psiClass)) continue;
        if (object != null) result.add(new PersistenceClassRole(type, merged(facet.getEntityMappings(unit), object), facet, unit));
        if (listener != null) result.add(new PersistenceClassRole(PersistenceClassRoleEnum.ENTITY_LISTENER, listener, facet, unit));
      }
    }
    PersistenceRoleHolder.getInstance(psiClass.getProject()).processXmlRoles(psiClass, result::add);
    return result.toArray(new PersistenceClassRole[0]);
  }

  /** The object of the unit's merged mappings that joins the annotated object with a mapping file's, else the annotated object. */
  private static PersistentObject merged(PersistenceMappings mappings, PersistentObject object) {
    for (PersistentObject each : queryPersistentObjects(mappings)) {
      if (each instanceof MergedObject<?> merged && merged.getImplementations().contains(object)) return each;
    }
    return object;
  }

  /** A collection's or map's element type is its last type argument; any other type is its own value type. */
  public static JavaTypeInfo getTypeInfo(PsiType type) {
    if (type instanceof PsiClassType classType && classType.getParameters().length > 0 && classType.resolve() != null &&
        (inherits(classType.resolve(), "java.util.Collection") || inherits(classType.resolve(), "java.util.Map"))) {
      PsiType[] parameters = classType.getParameters();
      return new JavaTypeInfo(type, parameters[parameters.length - 1]);
    }
    return new JavaTypeInfo(null, type);
  }

  private static boolean inherits(PsiClass psiClass, String qualifiedName) {
    if (qualifiedName.equals(psiClass.getQualifiedName())) return true;
    for (PsiClass aSuper : psiClass.getSupers()) {
      if (inherits(aSuper, qualifiedName)) return true;
    }
    return false;
  }

  public static PsiType getTargetEntityType(PsiMember member) {
    return getTypeInfo(PropertyUtil.getPropertyType(member)).getValueType();
  }

  /** The class an attribute leads to: a relationship's target entity, an embedded value's class, else its value type's. */
  public static PsiClass getTargetClass(PersistentAttribute attribute) {
    if (attribute instanceof PersistentRelationshipAttribute relationship) return relationship.getTargetEntityClass().getValue();
    if (attribute instanceof PersistentEmbeddedAttribute embedded) return embedded.getTargetEmbeddableClass().getValue();
    return PsiTypesUtil.getPsiClass(getTypeInfo(attribute.getPsiType()).getValueType());
  }

  /** One-to-one answers one-to-one, one-to-many answers many-to-one and the reverse, many-to-many answers many-to-many. */
  public static boolean haveCorrespondingMultiplicity(PersistentRelationshipAttribute thisAttr, PersistentRelationshipAttribute thatAttr) {
    return INVERSE.get(thisAttr.getRelationshipModelHelper().getRelationshipType()) == thatAttr.getRelationshipModelHelper().getRelationshipType();
  }

  /** An id of the element that stays while it does: a class's qualified name, else its file's path and offset. */
  public static String getUniqueId(PsiElement element) {
    if (element == null) return null;
    if (element instanceof PsiClass) return ((PsiClass)element).getQualifiedName();
    PsiFile file = element.getContainingFile();
    return (file == null || file.getVirtualFile() == null ? "" : file.getVirtualFile().getPath()) + ":" + element.getTextOffset();
  }
}
