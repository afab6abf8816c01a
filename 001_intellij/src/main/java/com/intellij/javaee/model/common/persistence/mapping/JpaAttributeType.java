/*
 * Creates the JPA attribute kinds. Each constructor call adds the kind to AttributeType's shared
 * list, so the order of these fields is the order in which lookups by interface, annotation or
 * relationship try them, and the first match wins. AttributeType reads BASIC before each lookup to
 * make this class load, which runs every initializer here at once.
 */
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.persistence.model.PersistentAttributeType.ComponentType;
import com.intellij.persistence.model.RelationshipType;

import static com.intellij.persistence.model.PersistentAttributeType.AttributeComponent.COLLECTION_VALUE;
import static com.intellij.persistence.model.PersistentAttributeType.AttributeComponent.SINGLE_VALUE;
import static com.intellij.persistence.model.PersistentAttributeType.ComponentType.ANY;
import static com.intellij.persistence.model.PersistentAttributeType.ComponentType.EMBEDDABLE;
import static com.intellij.persistence.model.PersistentAttributeType.ComponentType.ENTITY;

/**
 * The attribute kinds of JPA. The more specific interfaces come first (an embedded id is also embedded, an embedded
 * collection is also an element collection).
 */
public final class JpaAttributeType {
  /**
   * Listed first and carrying two metas, one for collections of basic values and one for
   * collections of embeddables. It accepts a collection of any component type.
   */
  public static final AttributeType ELEMENT_COLLECTION = new AttributeType(ElementCollection.class, "javax.persistence.ElementCollection", COLLECTION_VALUE, ANY, null, false,
                                                                            AttributeBaseImpl.BASIC_COLLECTION_ATTR_META, AttributeBaseImpl.EMBEDDED_COLLECTION_ATTR_META);
  /**
   * EMBEDDED_ID precedes EMBEDDED because EmbeddedId extends Embedded. With the two swapped, the
   * lookup by interface would find an embedded id as plain EMBEDDED. The true flag marks it as an
   * id kind.
   */
  public static final AttributeType EMBEDDED_ID = new AttributeType(EmbeddedId.class, "javax.persistence.EmbeddedId", SINGLE_VALUE, EMBEDDABLE, null, true, AttributeBaseImpl.EMBEDDED_ID_ATTR_META);
  public static final AttributeType EMBEDDED = new AttributeType(Embedded.class, "javax.persistence.Embedded", SINGLE_VALUE, EMBEDDABLE, null, false, AttributeBaseImpl.EMBEDDED_ATTR_META);
  /**
   * ID and VERSION both take a single basic value; of the two, only ID is flagged as an id.
   */
  public static final AttributeType ID = new AttributeType(Id.class, "javax.persistence.Id", SINGLE_VALUE, ComponentType.BASIC, null, true, AttributeBaseImpl.ID_ATTR_META);
  public static final AttributeType VERSION = new AttributeType(Version.class, "javax.persistence.Version", SINGLE_VALUE, ComponentType.BASIC, null, false, AttributeBaseImpl.VERSION_ATTR_META);
  public static final AttributeType TRANSIENT = new AttributeType(Transient.class, "javax.persistence.Transient", SINGLE_VALUE, ANY, null, false, AttributeBaseImpl.TRANSIENT_ATTR_META);
  /**
   * The four relationship kinds are the only ones with a RelationshipType. MANY_TO_ONE and
   * ONE_TO_ONE take a single entity, while ONE_TO_MANY and MANY_TO_MANY take a collection of
   * entities.
   */
  public static final AttributeType MANY_TO_ONE = new AttributeType(ManyToOne.class, "javax.persistence.ManyToOne", SINGLE_VALUE, ENTITY, RelationshipType.MANY_TO_ONE, false, AttributeBaseImpl.MANY_TO_ONE_ATTR_META);
  public static final AttributeType ONE_TO_ONE = new AttributeType(OneToOne.class, "javax.persistence.OneToOne", SINGLE_VALUE, ENTITY, RelationshipType.ONE_TO_ONE, false, AttributeBaseImpl.ONE_TO_ONE_ATTR_META);
  public static final AttributeType ONE_TO_MANY = new AttributeType(OneToMany.class, "javax.persistence.OneToMany", COLLECTION_VALUE, ENTITY, RelationshipType.ONE_TO_MANY, false, AttributeBaseImpl.ONE_TO_MANY_ATTR_META);
  public static final AttributeType MANY_TO_MANY = new AttributeType(ManyToMany.class, "javax.persistence.ManyToMany", COLLECTION_VALUE, ENTITY, RelationshipType.MANY_TO_MANY, false, AttributeBaseImpl.MANY_TO_MANY_ATTR_META);
  /**
   * BASIC is the field AttributeType reads to set off the loading of this class.
   */
  public static final AttributeType BASIC = new AttributeType(Basic.class, "javax.persistence.Basic", SINGLE_VALUE, ComponentType.BASIC, null, false, AttributeBaseImpl.BASIC_ATTR_META);
}
