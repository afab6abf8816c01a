/*
 * Tests the JPA member patterns against a small model of two related entities, a plain class and a
 * static field. Class and field PSI come from JavaSource, and relationship patterns are checked on
 * the attribute that JamAttributeConverter builds for the one-to-many field. The local Any pattern
 * lets a plain predicate stand in as a sub-pattern for withAttributes and withTargetEntity.
 */
package com.intellij.jpa.patterns;

import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.jpa.model.annotations.mapping.JamAttributeConverter;
import com.intellij.patterns.ObjectPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Collection;
import java.util.function.Predicate;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class JpaMemberPatternTest {
  @TempDir File dir;

  @Test
  void persistenceMembersObjectsAndRelationships() throws Exception {
    // The persistence.xml content declares a single unit, which gives the annotated classes a unit
    // to belong to.
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"));
    JavaSource.Cls item = source.cls("shop.Item", anno("javax.persistence.Entity"));
    JavaSource.Cls plain = source.cls("shop.Plain");
    // mappedBy names the ManyToOne field that item gets two lines below, so the relationship has
    // an owning side.
    PsiField items = order.field("items", source.list(item), anno("javax.persistence.OneToMany", "mappedBy", "order"));
    PsiField count = order.staticField("count", PsiType.INT);
    item.field("order", JavaSource.type(order), anno("javax.persistence.ManyToOne"));

    assertTrue(JpaMemberPattern.persistenceMember().accepts(order));
    assertTrue(JpaMemberPattern.persistenceMember().accepts(items));
    // A class without an entity annotation is not a persistence member.
    assertFalse(JpaMemberPattern.persistenceMember().accepts(plain));
    // The static field sits in an entity, yet the pattern still rejects it.
    assertFalse(JpaMemberPattern.persistenceMember().accepts(count));
    assertTrue(JpaMemberPattern.persistentObject(PersistentEntity.class).accepts(order));
    assertFalse(JpaMemberPattern.persistentObject(PersistentEmbeddable.class).accepts(order));
    // The sub-pattern gets a collection of attributes for the field; items maps to exactly one
    // attribute.
    assertTrue(JpaMemberPattern.persistenceMember().withAttributes(pattern(o -> ((Collection<?>)o).size() == 1)).accepts(items));

    PersistentRelationshipAttribute toMany = (PersistentRelationshipAttribute)JamAttributeConverter.getAttribute(items);
    // A List-typed OneToMany counts as a to-many relationship, so isMany(false) rejects the same
    // attribute.
    assertTrue(JpaMemberPattern.relationship().isMany(true).accepts(toMany));
    assertFalse(JpaMemberPattern.relationship().isMany(false).accepts(toMany));
    // The target entity is derived from the List's element type, so its name is Item and not the
    // declaring Order.
    assertTrue(JpaMemberPattern.relationship().withTargetEntity(pattern(o -> "Item".equals(((PersistentEntity)o).getName().getValue()))).accepts(toMany));
    assertFalse(JpaMemberPattern.relationship().withTargetEntity(pattern(o -> "Order".equals(((PersistentEntity)o).getName().getValue()))).accepts(toMany));
  }

  /**
   * Wraps a predicate as a single named condition on an Any pattern; the predicate receives the
   * raw object, and each call site casts it.
   */
  private static Any pattern(Predicate<Object> test) {
    return new Any().with(new PatternCondition<>("test") {
      @Override
      public boolean accepts(Object o, ProcessingContext context) {
        return test.test(o);
      }
    });
  }

  /**
   * A pattern over Object with no conditions of its own, so only the conditions added through with
   * decide acceptance.
   */
  private static class Any extends ObjectPattern<Object, Any> {
    Any() {
      super(Object.class);
    }
  }
}
