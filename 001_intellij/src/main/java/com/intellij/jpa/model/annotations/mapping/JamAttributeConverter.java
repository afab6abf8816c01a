/*
 * Turns a string attribute value in a JPA annotation into references to persistent attributes and
 * resolves it to a single attribute. Both createReferences and fromString go through
 * createReferenceSet. It gives null when the element has no literal and otherwise calls the
 * overridable newReferenceSet. The two shared instances change behaviour only by overriding the
 * acceptsAttribute and newReferenceSet hooks. The static getAttribute maps a PSI member back to
 * its JAM attribute.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamSimpleReferenceConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JamAttributeConverter extends JamSimpleReferenceConverter<PersistentAttribute> {
  /**
   * Rejects relationship and transient attributes as targets; the other two arguments are not
   * consulted.
   */
  public static final JamConverter<PersistentAttribute> ATTRIBUTE_CONVERTER = new JamAttributeConverter() {
    @Override
    protected boolean acceptsAttribute(PersistentAttribute thatAttr, PersistentAttribute thisAttr, boolean resolve) {
      return !(thatAttr instanceof PersistentRelationshipAttribute) && !(thatAttr instanceof PersistentTransientAttribute);
    }
  };

  public static final JamAttributeConverter MAPPED_BY_ID_VALUE_CONVERTER = new JamAttributeConverter() {
    @Override
    protected AttributeReferenceSet newReferenceSet(JamStringAttributeElement<PersistentAttribute> context) {
      // Builds the usual reference set, but only segment 0 becomes a MappedByIdReference; later
      // segments keep the default reference.
      return new AttributeReferenceSet(this, context.getPsiElement()) {
        @NotNull
        @Override
        protected JpaAttributeReference createReference(TextRange range, int index) {
          // the first path segment refers to the attribute named by @MapsId
          final JpaAttributeReference reference =
            index == 0 ? new JpaAttributeReference.MappedByIdReference(this, index, range) : super.createReference(range, index);
          return reference;
        }
      };
    }
  };

  @NotNull
  public PsiReference[] createReferences(JamStringAttributeElement<PersistentAttribute> context) {
    final AttributeReferenceSet referenceSet = createReferenceSet(context);
    // A null set means there is no literal, so an empty array is returned instead of null.
    return referenceSet == null ? PsiReference.EMPTY_ARRAY : referenceSet.getPsiReferences();
  }

  @Nullable
  private AttributeReferenceSet createReferenceSet(JamStringAttributeElement<PersistentAttribute> context) {
    final PsiLiteral psiLiteral = context.getPsiLiteral();
    // A missing literal gives null, which each caller turns into an empty result.
    if(psiLiteral == null) return null;
    return newReferenceSet(context);
  }

  protected AttributeReferenceSet newReferenceSet(JamStringAttributeElement<PersistentAttribute> context) {
    return new AttributeReferenceSet(this, context.getPsiElement());
  }

  protected PsiElement getPsiElementFor(@NotNull final PersistentAttribute target) {
    return target.getPsiMember();
  }

  public PersistentAttribute fromString(@Nullable String s, JamStringAttributeElement<PersistentAttribute> context) {
    final AttributeReferenceSet refs = createReferenceSet(context);
    // In a dotted path such as "a.b" the last segment names the target, so only it is resolved; a
    // null set or last reference yields null.
    final JpaAttributeReference attributeReference = refs == null ? null : (JpaAttributeReference)refs.getLastReference();
    return attributeReference == null ? null : attributeReference.resolveAttribute();
  }

  protected boolean acceptsAttribute(PersistentAttribute thatAttr, PersistentAttribute thisAttr, boolean resolve) {
    // By default every candidate attribute is accepted.
    return true;
  }

  protected boolean traverseCollection() {
    return false;
  }

  @Nullable
  public static PersistentAttribute getAttribute(PsiMember member) {
    if (member == null) return null;
    // Tries each JAM meta in the order AttributeType returns them and stops at the first match, so
    // a member matching several kinds resolves to the earliest.
    for (JamMemberMeta<PsiMember, ? extends JamAttributeBase> meta : AttributeType.getAllJamMetas()) {
      JamAttributeBase attr = meta.getJamElement(member);
      if (attr != null) {
        return attr;
      }
    }
    return null;
  }
}
