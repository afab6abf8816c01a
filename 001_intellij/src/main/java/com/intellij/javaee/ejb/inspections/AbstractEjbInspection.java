/*
 * Base of the EJB inspections. buildVisitor wraps the subclass's Java visitor in one that forwards
 * a class, method or field only when acceptClass approves the class or the member's containing
 * class. Subclasses supply acceptClass and createJavaVisitor, and getRoleTypes turns an array of
 * roles into the set of their kinds.
 */
package com.intellij.javaee.ejb.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiElementVisitor;

import java.util.EnumSet;

/**
 * An inspection of the classes that have a role in an EJB module: the subclass's visitor sees the classes it accepts.
 */
public abstract class AbstractEjbInspection extends LocalInspectionTool {
  protected abstract boolean acceptClass(PsiClass psiClass);

  protected abstract JavaElementVisitor createJavaVisitor(ProblemsHolder holder, boolean isOnTheFly);

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    // Created once for each buildVisitor call and shared by all three forwarding methods.
    JavaElementVisitor visitor = createJavaVisitor(holder, isOnTheFly);
    return new JavaElementVisitor() {
      @Override
      public void visitClass(PsiClass aClass) {
        if (acceptClass(aClass)) visitor.visitClass(aClass);
      }

      @Override
      public void visitMethod(PsiMethod method) {
        // Only classes, methods and fields reach the subclass visitor; a method or field with no
        // containing class is dropped.
        if (method.getContainingClass() != null && acceptClass(method.getContainingClass())) visitor.visitMethod(method);
      }

      @Override
      public void visitField(PsiField field) {
        if (field.getContainingClass() != null && acceptClass(field.getContainingClass())) visitor.visitField(field);
      }
    };
  }

  protected static EnumSet<EjbClassRoleEnum> getRoleTypes(EjbClassRole[] roles) {
    // Duplicate role kinds collapse into one entry, and an empty array gives an empty set.
    EnumSet<EjbClassRoleEnum> result = EnumSet.noneOf(EjbClassRoleEnum.class);
    for (EjbClassRole role : roles) result.add(role.getType());
    return result;
  }
}
