package com.intellij.jpa.model.common;

import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.MergedObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class MergedPersistenceMappingsTest {
  @TempDir File dir;

  @Test
  void mappingFilesAndAnnotationsMergeByEntityAndAttributeName() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"), anno("javax.persistence.Table", "name", "T_ORDER", "catalog", "SALES"));
    order.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    order.field("note", PsiType.INT);
    PersistenceMappings annotations = f.facet.getEntityMappings(f.unit("shop"));
    assertEquals(List.of("Order"), annotations.getModelHelper().getPersistentEntities().stream().map(e -> e.getName().getValue()).toList());

    Object xmlTable = model(Map.of("getTableName", value("ORDERS"), "getCatalog", value(null), "getSchema", value("APP")));
    Object xmlNote = model(Map.of("getName", value("note")));
    Object xmlOrder = model(Map.of("getName", value("Order"), "getClazz", value(order), "getTable", xmlTable, "getAttributes", List.of(xmlNote)));
    Object xml = model(Map.of("getPersistentEntities", List.of(xmlOrder), "getPersistenceUnitMetadata",
                              model(Map.of("getXmlMappingMetadataComplete", value(null)))));
    PersistentEntity merged = new MergedPersistenceMappings(f.facet, List.of(f.facet.getAnnotationEntityMappings(f.unit("shop")), (PersistenceMappings)xml))
      .getPersistentEntities().get(0);
    assertEquals(2, ((MergedObject<?>)merged).getImplementations().size());
    PersistentEntityModelHelper helper = merged.getObjectModelHelper_2();
    assertEquals("ORDERS", helper.getTable().getTableName().getValue(), "the mapping file's table");
    assertEquals("SALES", helper.getTable().getCatalog().getValue(), "each value from the last source that sets it");
    assertEquals("APP", helper.getTable().getSchema().getValue());
    List<? extends PersistentAttribute> attributes = helper.getAttributes();
    assertEquals(List.of("id", "note"), attributes.stream().map(a -> a.getName().getValue()).toList());
    assertEquals(2, ((MergedObject<?>)attributes.get(1)).getImplementations().size());

    Object complete = model(Map.of("getPersistentEntities", List.of(xmlOrder), "getPersistenceUnitMetadata",
                                   model(Map.of("getXmlMappingMetadataComplete", value(true)))));
    List<? extends PersistentEntity> xmlOnly = new MergedPersistenceMappings(f.facet, List.of(f.facet.getAnnotationEntityMappings(f.unit("shop")), (PersistenceMappings)complete))
      .getPersistentEntities();
    assertEquals(List.of(xmlOrder), xmlOnly, "xml-mapping-metadata-complete: annotations are not read");
  }

  /** A model element of a mapping file: each getter gives the value the map holds for it, an empty list or null. */
  private static Object model(Map<String, Object> values) {
    return Proxy.newProxyInstance(MergedPersistenceMappingsTest.class.getClassLoader(), new Class<?>[]{EntityMappings.class, com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper.class, PersistentEntity.class, PersistentEntityModelHelper.class, PersistentAttribute.class,
                                    com.intellij.persistence.model.TableInfoProvider.class, com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitMetadata.class},
      (proxy, method, args) -> method.getName().startsWith("getModelHelper") || method.getName().startsWith("getObjectModelHelper") || method.getName().equals("getAttributeModelHelper") ? proxy
        : method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
        : values.containsKey(method.getName()) ? values.get(method.getName()) : method.getReturnType() == List.class ? List.of() : method.getReturnType() == boolean.class ? false : null);
  }

  @SuppressWarnings("unchecked")
  private static <T> GenericValue<T> value(T value) {
    return (GenericValue<T>)Proxy.newProxyInstance(MergedPersistenceMappingsTest.class.getClassLoader(), new Class<?>[]{com.intellij.util.xml.GenericDomValue.class},
      (proxy, method, args) -> method.getName().equals("getValue") ? value : method.getName().equals("getStringValue") && value != null ? String.valueOf(value) : null);
  }
}
