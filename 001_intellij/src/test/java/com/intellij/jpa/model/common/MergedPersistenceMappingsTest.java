/*
 * Checks that a unit's model merges mapping-file XML with annotations. An entity declared both
 * ways becomes one merged object with two implementations, and attributes with the same name merge
 * the same way. Table values are expected to combine per property: ORDERS and APP from orm.xml,
 * SALES from the annotation. The test also expects that orm.xml alone can declare a mapped
 * superclass, an embeddable and a named query. A unit whose mapping file marks its metadata
 * complete, and a mapping-file entry without an access attribute, are checked separately.
 */
package com.intellij.jpa.model.common;

import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.jpa.model.annotations.mapping.JamAttributeConverter;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.MergedObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class MergedPersistenceMappingsTest {
  @TempDir File dir;

  @Test
  void mappingFilesAndAnnotationsMergeByEntityAndAttributeName() throws Exception {
    // Unit "shop" names no mapping file, while "complete" names mappings/complete.xml.
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>" +
                                       "<persistence-unit name=\"complete\"><mapping-file>mappings/complete.xml</mapping-file></persistence-unit>");
    JavaSource source = new JavaSource(f.project);
    // The annotation sets table T_ORDER and catalog SALES, and orm.xml sets table ORDERS and
    // schema APP. The merged table is expected to take its name and schema from XML and its
    // catalog from the annotation.
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"), anno("javax.persistence.Table", "name", "T_ORDER", "catalog", "SALES"));
    order.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    order.field("note", PsiType.INT);
    JavaSource.Cls customer = source.cls("shop.Customer", anno("javax.persistence.Entity"));
    // The customer field has no annotation; orm.xml makes it many-to-one with EAGER fetch.
    order.field("customer", JavaSource.type(customer));
    // Base and Address carry no annotations, so only orm.xml makes them a mapped superclass and an
    // embeddable.
    source.cls("shop.Base");
    source.cls("shop.Address");
    // Line has no annotation and is declared only in complete.xml.
    JavaSource.Cls line = source.cls("shop.Line");
    PsiField quantity = line.field("quantity", PsiType.INT);
    f.file("shop/src/META-INF/orm.xml", "<entity-mappings xmlns='http://xmlns.jcp.org/xml/ns/persistence/orm'>" +
      "<entity class='shop.Order' name='Order' access='FIELD'><table name='ORDERS' schema='APP'/><inheritance strategy='JOINED'/>" +
      "<attributes><many-to-one name='customer' fetch='EAGER'/></attributes></entity><mapped-superclass class='shop.Base'/>" +
      "<embeddable class='shop.Address'><attributes><basic name='street'/></attributes></embeddable>" +
      "<named-query name='Order.all'><query>select o from Order o</query></named-query></entity-mappings>");
    f.file("shop/src/mappings/complete.xml", "<entity-mappings><persistence-unit-metadata><xml-mapping-metadata-complete>true</xml-mapping-metadata-complete>" +
      "</persistence-unit-metadata><entity class='shop.Line' name='Line'/></entity-mappings>");

    PersistenceMappingsModelHelper model = f.facet.getEntityMappings(f.unit("shop")).getModelHelper();
    List<? extends PersistentEntity> entities = model.getPersistentEntities();
    // Order is expected first among the merged entities.
    PersistentEntity merged = entities.get(0);
    assertEquals("Order", merged.getName().getValue());
    // Two implementations means the XML entity and the annotated class were merged into one
    // object.
    assertEquals(2, ((MergedObject<?>)merged).getImplementations().size());
    PersistentEntityModelHelper helper = merged.getEntityModelHelper();
    assertEquals("ORDERS", helper.getTable().getTableName().getValue(), "the mapping file's table");
    assertEquals("SALES", helper.getTable().getCatalog().getValue(), "each value from the last source that sets it");
    assertEquals("APP", helper.getTable().getSchema().getValue());
    assertEquals(PersistenceInheritanceType.JOINED, helper.getInheritanceType(merged));
    List<? extends PersistentAttribute> attributes = helper.getAttributes();
    // The attribute order id, note, customer follows the class's field order.
    assertEquals(List.of("id", "note", "customer"), attributes.stream().map(a -> a.getName().getValue()).toList());
    PersistentRelationshipAttribute toCustomer = (PersistentRelationshipAttribute)attributes.get(2);
    assertEquals(2, ((MergedObject<?>)toCustomer).getImplementations().size(), "the mapping file's attribute with its member's");
    assertEquals(RelationshipType.MANY_TO_ONE, toCustomer.getAttributeModelHelper().getRelationshipType());
    // The XML gives no target entity, so the target comes from the field's Java type.
    assertEquals(customer, toCustomer.getTargetEntityClass().getValue(), "the member's type");
    assertEquals("EAGER", toCustomer.getAttributeModelHelper().getFetchType());
    assertEquals("shop.Base", model.getPersistentSuperclasses().get(0).getClazz().getValue().getQualifiedName(), "a mapping file's mapped superclass");
    assertEquals("Order.all=select o from Order o", model.getNamedQueries().stream().map(q -> q.getName().getValue() + "=" + q.getQuery().getValue()).findFirst().orElse(null),
                 "and named query");
    assertEquals("street", model.getPersistentEmbeddables().get(0).getObjectModelHelper().getAttributes().get(0).getName().getValue(), "and embeddable");

    assertEquals(List.of("Order", "Line"), f.facet.getEntityMappings(f.unit("complete")).getModelHelper().getPersistentEntities().stream().map(e -> e.getName().getValue()).toList(),
                 "xml-mapping-metadata-complete: annotations are not read");
    // Roles are narrowed to those whose persistent object is an XML Entity element, which leaves
    // only the unit whose mapping file declares Line.
    List<PersistenceClassRole> roles = Arrays.stream(PersistenceCommonUtil.getPersistenceRoles(line)).filter(role -> role.getPersistentObject() instanceof Entity).toList();
    assertEquals(List.of("complete"), roles.stream().map(role -> role.getPersistenceUnit().getName().getStringValue()).toList(), "the unit whose mapping file names it");
    assertEquals(PersistenceClassRoleEnum.ENTITY, roles.get(0).getType());
    // quantity is unannotated and Line has no @Entity, yet quantity gets an attribute because the
    // mapping file made Line an entity.
    assertNotNull(JamAttributeConverter.getAttribute(quantity), "an entity of a mapping file has its members' attributes");
  }

  @Test
  void aMappingFileEntryWithoutAccessKeepsTheAccessOfTheClasssId() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource.Cls item = new JavaSource(f.project).cls("shop.Item", anno("javax.persistence.Entity"));
    item.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    item.field("code", PsiType.INT, anno("javax.persistence.Column", "name", "CODE"));
    f.file("shop/src/META-INF/orm.xml", "<entity-mappings><entity class='shop.Item' name='Item'/></entity-mappings>");

    PersistentEntity merged = f.facet.getEntityMappings(f.unit("shop")).getModelHelper().getPersistentEntities().get(0);
    assertEquals(PropertyMemberType.FIELD, merged.getObjectModelHelper().getDefaultAccessMode());
    assertEquals(List.of("id", "code"), merged.getObjectModelHelper().getAttributes().stream().map(a -> a.getName().getValue()).toList());
  }
}
