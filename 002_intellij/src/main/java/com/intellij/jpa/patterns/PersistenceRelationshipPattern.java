/*
 * Pattern over persistence relationship attributes with two chainable conditions, one on
 * cardinality and one on the target entity. Each condition captures its argument when the pattern
 * is built and is evaluated later for every candidate attribute.
 */
package com.intellij.jpa.patterns;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.ObjectPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class PersistenceRelationshipPattern extends ObjectPattern<PersistentRelationshipAttribute, PersistenceRelationshipPattern> {
	/**
	 * Protected, so code outside this package and its subclasses gets instances from
	 * JpaMemberPattern.relationship().
	 */
	protected PersistenceRelationshipPattern() {
		super(PersistentRelationshipAttribute.class);
	}

	public PersistenceRelationshipPattern isMany(final boolean thisSide) {
		return with(new PatternCondition<PersistentRelationshipAttribute>("isMany") {
			public boolean accepts(@NotNull final PersistentRelationshipAttribute persistentRelationshipAttribute, final ProcessingContext context) {
            // The flag goes unchanged to the relationship type's isMany check.
            return persistentRelationshipAttribute.getRelationshipModelHelper().getRelationshipType().isMany(thisSide);
			}
		});
	}

	public PersistenceRelationshipPattern withTargetEntity(final ElementPattern pattern) {
		return with(new PatternCondition<PersistentRelationshipAttribute>("withTargetEntity") {
			public boolean accepts(@NotNull final PersistentRelationshipAttribute persistentRelationshipAttribute, final ProcessingContext context) {
            // Only the first target reported by the shared model browser is handed to the nested
            // pattern, which decides the match, and any further targets are ignored.
            final PersistentEntity t = (PersistentEntity) PersistenceHelper.getHelper().getSharedModelBrowser().queryTargetPersistentObjects(persistentRelationshipAttribute).findFirst();
				return pattern.getCondition().accepts(t, context);
			}
		});
	}
}
