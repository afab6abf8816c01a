/*
 * Pattern builder for PSI members that tests them against the shared persistence model. Each
 * factory method starts from a base pattern accepting any PsiMember and adds one named condition.
 * withAttributes can then chain a further condition that looks up the member's persistence
 * attributes through the shared model browser.
 */
package com.intellij.jpa.patterns;

import com.intellij.jpa.util.JpaUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.InitialPatternCondition;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiMemberPattern;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaMemberPattern<T extends PsiMember, Self extends PsiMemberPattern<T, Self>> extends PsiMemberPattern<T, Self> {
	public JpaMemberPattern(@NotNull final InitialPatternCondition<T> condition) {
		super(condition);
	}

	protected JpaMemberPattern(final Class<T> aClass) {
		super(aClass);
	}

	public Self withAttributes(final ElementPattern collectionPattern) {
		//noinspection unchecked
		return (Self) with(new PatternCondition<T>("withAttributes") {
			public boolean accepts(@NotNull final T t, final ProcessingContext context) {
				// The nested pattern receives the member's whole attribute collection rather than
				// each attribute, so it has to be a pattern over that collection.
				return collectionPattern.getCondition().accepts(PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(t), context);
			}
		});
	}

	public static class _JpaMemberPattern extends JpaMemberPattern<PsiMember, _JpaMemberPattern> {
		private _JpaMemberPattern() {
			super(new InitialPatternCondition<PsiMember>(PsiMember.class) {
				public boolean accepts(@Nullable final Object o, final ProcessingContext context) {
					return o instanceof PsiMember;
				}
			});
		}
	}

	public static _JpaMemberPattern persistenceMember() {
		return new _JpaMemberPattern().with(new PatternCondition<PsiMember>("persistenceMember") {
			public boolean accepts(@NotNull final PsiMember member, final ProcessingContext context) {
            // A class matches when it carries at least one persistence role, and any other member
            // matches when the model lists at least one attribute for it.
            if (member instanceof PsiClass) {
					return PersistenceCommonUtil.getPersistenceRoles((PsiClass) member).length != 0;
				} else {
					return !PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(member).isEmpty();
				}
			}
		});
	}

	public static <C extends PersistentObject> _JpaMemberPattern persistentObject(final Class<C> typeClass) {
		return new _JpaMemberPattern().with(new PatternCondition<PsiMember>("persistentObject") {
			public boolean accepts(@NotNull final PsiMember member, final ProcessingContext context) {
            // Only classes can match here, since fields and methods are rejected before the
            // lookup.
            return member instanceof PsiClass && JpaUtil.getFirstPersistentObjectOfClass((PsiClass) member, typeClass) != null;
			}
		});
	}

	public static PersistenceRelationshipPattern relationship() {
		// Relationship patterns test model attributes rather than PSI members, so this returns a
		// separate pattern type.
		return new PersistenceRelationshipPattern();
	}
}
