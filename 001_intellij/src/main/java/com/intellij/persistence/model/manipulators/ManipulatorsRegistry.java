/*
 * Hands out manipulators for model elements declared by annotations. getManipulator looks through
 * a possibly merged element for its annotation implementation and builds an editor that rewrites
 * that class's Java source with the PSI element factory. Only two manipulator kinds are ever
 * produced, one for persistent objects and one for relationship attributes; any other kind or
 * element gives null.
 */
package com.intellij.persistence.model.manipulators;

import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.jpa.model.annotations.mapping.PersistentObjectImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.List;

/**
 * The manipulators that edit persistence model elements: those declared by annotations (or a merged element with such
 * an implementation) are edited in their classes' source; other elements have none.
 */
public class ManipulatorsRegistry {
  /**
   * Both implementations are looked up first. manipulatorClass is compared by identity, so asking
   * for a subtype or any other interface returns null even when the element has an annotated
   * implementation.
   */
  public <T> T getManipulator(Object element, Class<T> manipulatorClass) {
    PersistentObjectImpl object = ModelMergerUtil.getImplementation(element, PersistentObjectImpl.class);
    AttributeBaseImpl attribute = ModelMergerUtil.getImplementation(element, AttributeBaseImpl.class);
    if (manipulatorClass == PersistentObjectManipulator.class && object != null) return manipulatorClass.cast(new AnnotatedObjectManipulator(object));
    if (manipulatorClass == PersistentRelationshipAttributeManipulator.class && attribute != null) {
      // The lambda captures the attribute's implementation, so it reads the annotation each time
      // it runs, not when it is handed out.
      return manipulatorClass.cast((PersistentRelationshipAttributeManipulator)(mappedBy, inverse) -> {
        PsiAnnotation annotation = attribute.getAnnoRef().getPsiElement();
        // Making the side inverse writes mappedBy. Making it the owning side sets mappedBy to null
        // only if findAttributeValue finds a value. For example, ("orders", true) sets mappedBy to
        // orders, and (x, false) on an annotation without mappedBy changes nothing.
        if (inverse || annotation.findAttributeValue("mappedBy") != null) annotation.setDeclaredAttributeValue("mappedBy", inverse ? mappedBy : null);
      });
    }
    return null;
  }

  private static class AnnotatedObjectManipulator implements PersistentObjectManipulator<PersistentEntityBase> {
    private final PersistentObjectImpl myObject;

    AnnotatedObjectManipulator(PersistentObjectImpl object) {
      myObject = object;
    }

    /** An object declared by annotations has its class. */
    @Override
    public void ensureClassExists() {
    }

    @Override
    public void addRelationshipAttribute(PersistentEntityBase target, RelationshipType type, JavaContainerType containerType, String name, String mappedBy,
                                         boolean inverse, boolean orphanRemoval, String fetchType, List<String> cascadeTypes, PropertyMemberType access) {
      PsiClass psiClass = myObject.getClazz().getValue();
      PsiElementFactory factory = JavaPsiFacade.getInstance(psiClass.getProject()).getElementFactory();
      PsiType targetType = factory.createType(target.getClazz().getValue());
      // The field holds a container of the target only when this side holds many. ONE_TO_MANY
      // gives isMany(true) true, so COLLECTION yields java.util.Collection<Target>; MANY_TO_ONE
      // gives the target type itself.
      PsiType attributeType = type.isMany(true) ? containerType.createCollectionType(psiClass, targetType, null) : targetType;
      // The field is always added; psiClass.add returns the element as inserted, which is cast
      // back to a member.
      PsiMember member = (PsiMember)psiClass.add(factory.createField(name, attributeType));
      // With GETTER access the getter becomes the annotated member instead of the field, and a
      // matching setter follows it. The name owner gives getOwner and setOwner.
      if (access == PropertyMemberType.GETTER) {
        member = (PsiMember)psiClass.add(factory.createMethodFromText("public " + attributeType.getCanonicalText() + " get" + StringUtil.capitalize(name) + "() { return " + name + "; }", psiClass));
        psiClass.add(factory.createMethodFromText("public void set" + StringUtil.capitalize(name) + "(" + attributeType.getCanonicalText() + " " + name + ") { this." + name + " = " + name + "; }", psiClass));
      }
      // The annotation comes from the relationship type's attribute type. Each optional value
      // after it is written only when asked for, so with no options the annotation stays bare.
      PsiAnnotation annotation = member.getModifierList().addAnnotation(AttributeType.getAttributeType(type).getAnnotation());
      if (inverse) annotation.setDeclaredAttributeValue("mappedBy", mappedBy);
      if (orphanRemoval) annotation.setDeclaredAttributeValue("orphanRemoval", true);
      if (fetchType != null) annotation.setDeclaredAttributeValue("fetch", fetchType);
      // cascadeTypes must not be null; an empty list writes no cascade.
      if (!cascadeTypes.isEmpty()) annotation.setDeclaredAttributeValue("cascade", cascadeTypes.toArray(new String[0]));
    }
  }
}
