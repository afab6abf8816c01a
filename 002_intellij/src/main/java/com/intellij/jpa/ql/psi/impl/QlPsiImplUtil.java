/*
 * Static helpers behind constructor expressions and string literals. getPsiClass turns the NEW
 * target into a Java class. getParameters and getParameterTypes read the argument list.
 * resolveConstructor combines them to choose a constructor by argument count and by per-argument
 * assignability, retrying through UNBOXED when plain assignability fails.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.psi.QlConstructorArgumentsList;
import com.intellij.jpa.ql.psi.QlConstructorExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlStringLiteral;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The class and constructor a NEW expression of a query calls, and the reference of a string literal. */
public final class QlPsiImplUtil {
  /**
   * Maps wrapper class canonical names to primitive keywords. unboxed reads it to compare boxed
   * and primitive forms, such as java.lang.Integer and int.
   */
  private static final Map<String, String> UNBOXED = Map.of("java.lang.Boolean", "boolean", "java.lang.Byte", "byte", "java.lang.Short", "short",
    "java.lang.Character", "char", "java.lang.Integer", "int", "java.lang.Long", "long", "java.lang.Float", "float", "java.lang.Double", "double");

  /**
   * No instances; every member is static.
   */
  private QlPsiImplUtil() {
  }

  @Nullable
  public static PsiClass getPsiClass(QlConstructorExpression constructor) {
    QlReferenceExpression reference = constructor.getReferenceExpression();
    // A missing reference or a failed resolve leaves target null, and the method then returns
    // null.
    Object target = reference == null ? null : reference.resolve();
    // A model element, such as an entity, is turned into a class through its PsiType, but only
    // when that type is a class type.
    if (target instanceof QlElement && ((QlElement)target).getPsiType() instanceof PsiClassType) {
      return ((PsiClassType)((QlElement)target).getPsiType()).resolve();
    }
    // Otherwise the reference may have resolved straight to a Java class; any other target gives
    // null.
    return target instanceof PsiClass ? (PsiClass)target : null;
  }

  @NotNull
  public static List<QlExpression> getParameters(QlConstructorExpression constructor) {
    QlConstructorArgumentsList arguments = constructor.getConstructorArgumentsList();
    // A NEW with no argument list yields a fresh empty list, so it is treated like a zero-argument
    // call.
    return arguments == null ? new ArrayList<>() : arguments.getExpressionList();
  }

  @NotNull
  public static List<PsiType> getParameterTypes(QlConstructorExpression constructor) {
    List<PsiType> types = new ArrayList<>();
    // An argument whose type is unknown adds null, which keeps positions aligned with the
    // arguments; resolveConstructor then rejects every constructor at that position.
    for (QlExpression parameter : getParameters(constructor)) types.add(QlExpressionBaseImpl.getPsiType(parameter));
    return types;
  }

  /** The first public constructor whose parameters take the arguments' types, boxed or unboxed. */
  @Nullable
  public static PsiMethod resolveConstructor(QlConstructorExpression constructor) {
    PsiClass aClass = getPsiClass(constructor);
    if (aClass == null) return null;
    List<PsiType> arguments = getParameterTypes(constructor);
    for (PsiMethod method : aClass.getConstructors()) {
      PsiParameter[] parameters = method.getParameterList().getParameters();
      // The counts must match first; for example, two arguments never match a three-parameter
      // constructor.
      boolean matches = parameters.length == arguments.size();
      // Stops at the first parameter that does not match, because matches turns false.
      for (int i = 0; matches && i < parameters.length; i++) {
        matches = arguments.get(i) != null && isAssignable(parameters[i].getType(), arguments.get(i));
      }
      // Returns the first match in the order getConstructors gives, so when several overloads fit,
      // the earlier one wins.
      if (matches) return method;
    }
    return null;
  }

  private static boolean isAssignable(PsiType parameter, PsiType argument) {
    // Example: parameter int with argument java.lang.Integer. If direct assignability fails, the
    // primitive branch unboxes Integer to int and checks again. Parameter java.lang.Long with
    // argument long instead compares unboxed forms: long equals long.
    if (parameter.isAssignableFrom(argument)) return true;
    return parameter instanceof PsiPrimitiveType ? parameter.isAssignableFrom(unboxed(argument)) : unboxed(parameter).equals(unboxed(argument));
  }

  private static PsiType unboxed(PsiType type) {
    // Looks up by canonical text, so any type not in UNBOXED, such as String, is returned
    // unchanged.
    String primitive = UNBOXED.get(type.getCanonicalText());
    return primitive == null ? type : new PsiPrimitiveType(primitive);
  }

  /** String literals refer to nothing the model knows. */
  @Nullable
  public static PsiPolyVariantReference getReference(QlStringLiteral literal) {
    return null;
  }
}
