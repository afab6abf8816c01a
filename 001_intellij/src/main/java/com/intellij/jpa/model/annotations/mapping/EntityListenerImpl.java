package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;

/**
 * An entity listener declared by annotations: the classes an entity names in @EntityListeners.
 */
public class EntityListenerImpl {
  public static final JamAnnotationMeta ENTITY_LISTENERS_ANNO_META = new JamAnnotationMeta("javax.persistence.EntityListeners");
}
