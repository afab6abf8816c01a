/*
 * Checks how annotated Java classes become JPA model elements through the JAM service. It covers
 * which classes are entities, which attribute kind each member gets, how relationship targets and
 * mappedBy or MapsId references resolve, and which persistence units give a class a role. Each
 * test starts a JpaFixture with persistence unit XML and generates classes and members with
 * JavaSource. It then queries JamService, JamAttributeConverter or PersistenceCommonUtil and
 * asserts on the result.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamService;
import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class JpaJamContributorTest {
  @TempDir File dir;

  @Test
  void entitiesTheirAttributesAndMappedByReferences() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"));
    JavaSource.Cls item = source.cls("shop.Item", anno("javax.persistence.Entity"));
    PsiField id = order.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    // note has no annotation and text is typed with the library class java.lang.String; both are
    // expected to become basic attributes.
    PsiField note = order.field("note", PsiType.INT);
    PsiField text = order.field("text", JavaPsiFacade.getInstance(f.project).getElementFactory().createTypeFromText("java.lang.String", null));
    // count is static, so it is expected to get no attribute.
    PsiField count = order.staticField("count", PsiType.INT);
    // The collection's element type Item supplies the relationship target, and mappedBy "order"
    // names the itemOrder field declared on Item below.
    PsiField items = order.field("items", source.list(item), anno("javax.persistence.OneToMany", "mappedBy", "order"));
    item.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    PsiField itemOrder = item.field("order", JavaSource.type(order), anno("javax.persistence.ManyToOne"));

    assertInstanceOf(EntityImpl.class, JamService.getJamService(f.project).getJamElement(order, EntityImpl.ENTITY_META));
    // Plain has no @Entity, so the JAM service returns no entity element for it.
    assertNull(JamService.getJamService(f.project).getJamElement(source.cls("shop.Plain"), EntityImpl.ENTITY_META));
    assertInstanceOf(AttributeBaseImpl.IdAttr.class, JamAttributeConverter.getAttribute(id));
    assertInstanceOf(AttributeBaseImpl.BasicAttr.class, JamAttributeConverter.getAttribute(note), "unannotated: basic by default");
    assertInstanceOf(AttributeBaseImpl.BasicAttr.class, JamAttributeConverter.getAttribute(text), "of a library class too");
    assertNull(JamAttributeConverter.getAttribute(count), "static members are not mapped");

    PersistentRelationshipAttribute relationship = (PersistentRelationshipAttribute)JamAttributeConverter.getAttribute(items);
    assertEquals(RelationshipType.ONE_TO_MANY, relationship.getRelationshipModelHelper().getRelationshipType());
    assertEquals(item, relationship.getTargetEntityClass().getValue());
    // The mappedBy value is what makes this the inverse side.
    assertTrue(relationship.getRelationshipModelHelper().isInverseSide());
    PersistentAttribute mappedBy = ((AttributeBaseImpl)relationship).getMappedBy().getValue();
    assertEquals(itemOrder, mappedBy.getPsiMember());
    // mappedBy "id" names Item's @Id field, which is not a relationship, so the reference resolves
    // to null.
    PsiField wrong = order.field("wrong", source.list(item), anno("javax.persistence.OneToMany", "mappedBy", "id"));
    assertNull(((AttributeBaseImpl)JamAttributeConverter.getAttribute(wrong)).getMappedBy().getValue(), "mappedBy names a relationship");
    // Attributes follow declaration order; the static count is left out, and wrong, added after
    // the others, still appears last.
    assertEquals(List.of("id", "note", "text", "items", "wrong"),
                 relationship.getPersistentObject().getObjectModelHelper().getAttributes().stream().map(a -> a.getName().getValue()).toList());
  }

  @Test
  void embeddedIdsMapsIdAndPropertyAccess() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    JavaSource.Cls dependentId = source.cls("shop.DependentId", anno("javax.persistence.Embeddable"));
    dependentId.field("name", PsiType.INT);
    PsiField empId = dependentId.field("empId", PsiType.LONG);
    JavaSource.Cls employee = source.cls("shop.Employee", anno("javax.persistence.Entity"));
    // The @Id is on the getter getId, which makes Employee use property access.
    employee.getter("getId", PsiType.LONG, anno("javax.persistence.Id"));
    PsiField name = employee.field("name", PsiType.INT);
    PsiMethod getName = employee.getter("getName", PsiType.INT);
    JavaSource.Cls dependent = source.cls("shop.Dependent", anno("javax.persistence.Entity"));
    PsiField id = dependent.field("id", JavaSource.type(dependentId), anno("javax.persistence.Id"));
    // @MapsId("empId") is expected to resolve to the empId field of DependentId, the embeddable
    // type of Dependent's id.
    PsiField emp = dependent.field("emp", JavaSource.type(employee), anno("javax.persistence.MapsId", "value", "empId"), anno("javax.persistence.ManyToOne"));

    // Because of property access, the name field is unmapped, while its getter getName gets a
    // basic attribute.
    assertNull(JamAttributeConverter.getAttribute(name), "property access: fields are not mapped");
    assertInstanceOf(AttributeBaseImpl.BasicAttr.class, JamAttributeConverter.getAttribute(getName));
    assertInstanceOf(AttributeBaseImpl.EmbeddedIdAttr.class, JamAttributeConverter.getAttribute(id), "an @Id of an embeddable type");
    assertEquals(empId, ((AttributeBaseImpl)JamAttributeConverter.getAttribute(emp)).getMapsId().getValue().getPsiMember());
  }

  @Test
  void aUnitThatExcludesUnlistedClassesGivesRolesToItsListedClassesOnly() throws Exception {
    // Unit "listed" names only shop.Order and excludes unlisted classes; unit "all" lists no
    // classes.
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"listed\"><class>shop.Order</class><exclude-unlisted-classes>true</exclude-unlisted-classes>" +
                                       "</persistence-unit><persistence-unit name=\"all\"/>");
    JavaSource source = new JavaSource(f.project);
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"));
    JavaSource.Cls item = source.cls("shop.Item", anno("javax.persistence.Entity"));

    // Order has roles in both units, in the order they are declared; Item, being unlisted, has a
    // role only in "all".
    assertEquals(List.of("listed", "all"), units(order));
    assertEquals(List.of("all"), units(item));
  }

  /**
   * Maps each role of the class to its unit's name, in the order getPersistenceRoles returns the
   * roles.
   */
  private static List<String> units(PsiClass psiClass) {
    return Arrays.stream(PersistenceCommonUtil.getPersistenceRoles(psiClass)).map(role -> role.getPersistenceUnit().getName().getStringValue()).toList();
  }
}
