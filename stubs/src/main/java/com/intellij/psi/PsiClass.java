// Stand-in for the IDE host: a Java class of the source model, with its methods and direct supertypes (given by
// whoever builds it; no source is parsed).
package com.intellij.psi;

public interface PsiClass extends PsiMember, PsiDocCommentOwner {
  String getQualifiedName();

  @Override
  String getName();

  @Override
  default PsiClass getContainingClass() {
    return null;
  }

  default PsiField[] getFields() {
    return new PsiField[0];
  }

  default PsiField findFieldByName(String name, boolean checkBases) {
    for (PsiField field : getFields()) {
      if (name.equals(field.getName())) return field;
    }
    return null;
  }

  PsiMethod[] getMethods();

  /** The direct superclass and interfaces. */
  PsiClass[] getSupers();

  /** The direct superclass: the first direct supertype that is no interface. */
  default PsiClass getSuperClass() {
    for (PsiClass aSuper : getSupers()) {
      if (!aSuper.isInterface()) return aSuper;
    }
    return null;
  }

  /** Adds the element (a method) to the class and returns the element added. */
  PsiElement add(PsiElement element);

  default boolean isInterface() {
    return false;
  }

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitClass(this);
    else visitor.visitElement(this);
  }

  default boolean isEnum() {
    return false;
  }

  default PsiMethod[] getConstructors() {
    return java.util.Arrays.stream(getMethods()).filter(PsiMethod::isConstructor).toArray(PsiMethod[]::new);
  }

  default boolean isInheritor(PsiClass baseClass, boolean checkDeep) {
    for (PsiClass aSuper : getSupers()) {
      if (aSuper.equals(baseClass) || checkDeep && aSuper.isInheritor(baseClass, true)) return true;
    }
    return false;
  }

  default PsiMethod findMethodBySignature(PsiMethod patternMethod, boolean checkBases) {
    for (PsiMethod method : getMethods()) {
      if (method.getSignature(PsiSubstitutor.EMPTY).equals(patternMethod.getSignature(PsiSubstitutor.EMPTY))) return method;
    }
    if (checkBases) {
      for (PsiClass aSuper : getSupers()) {
        PsiMethod method = aSuper.findMethodBySignature(patternMethod, true);
        if (method != null) return method;
      }
    }
    return null;
  }
}
