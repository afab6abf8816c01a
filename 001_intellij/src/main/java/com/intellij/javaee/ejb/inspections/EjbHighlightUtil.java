/*
 * Static checks that compare a declaration with what an EJB requires. On a mismatch they register
 * a problem in the given ProblemsHolder with a text from EjbHighlightingMessages; a matching
 * declaration reports nothing. Each check stands alone, and checkClassAvailable also returns the
 * class it looked up, or null.
 */
package com.intellij.javaee.ejb.inspections;

import com.intellij.codeInsight.daemon.impl.analysis.annotator.EjbHighlightingMessages;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The checks of EJB classes and methods that the EJB inspections share; each reports at the declaration's name.
 */
public class EjbHighlightUtil {
  public static void checkClassIsInterface(ProblemsHolder holder, PsiClass aClass, boolean mustBeInterface) {
    // One check covers both directions: with mustBeInterface true a class is reported, and with
    // false an interface is reported.
    if (aClass.isInterface() != mustBeInterface) {
      holder.registerProblem(aClass.getNameIdentifier(), EjbHighlightingMessages.message(
        mustBeInterface ? "class.should.be.interface" : "class.should.not.be.interface", aClass.getName()));
    }
  }

  /** A class that declares constructors needs a public one without parameters. */
  public static void checkPublicNoArgsConstructorDefined(ProblemsHolder holder, PsiClass aClass) {
    PsiMethod[] constructors = aClass.getConstructors();
    for (PsiMethod constructor : constructors) {
      if (constructor.hasModifierProperty(PsiModifier.PUBLIC) && constructor.getParameterList().getParameters().length == 0) return;
    }
    // A class that declares no constructors is not reported, since Java gives it an implicit
    // default constructor with no parameters.
    if (constructors.length != 0) {
      holder.registerProblem(aClass.getNameIdentifier(), EjbHighlightingMessages.message("class.should.have.public.no.args.constructor", aClass.getName()));
    }
  }

  public static void checkMethodModifier(ProblemsHolder holder, PsiMethod method, String modifier, boolean shouldHave) {
    // Example: with modifier "final" and shouldHave false, a final method is reported with
    // "method.should.not.be.0", its name and "final".
    if (method.hasModifierProperty(modifier) != shouldHave) {
      holder.registerProblem(method.getNameIdentifier(), EjbHighlightingMessages.message(
        shouldHave ? "method.should.be.0" : "method.should.not.be.0", method.getName(), modifier));
    }
  }

  public static void checkFieldModifier(ProblemsHolder holder, PsiField field, String modifier, boolean shouldHave) {
    if (field.hasModifierProperty(modifier) != shouldHave) {
      holder.registerProblem(field.getNameIdentifier(), EjbHighlightingMessages.message(
        shouldHave ? "field.should.be.0" : "field.should.not.be.0", field.getName(), modifier));
    }
  }

  /** The class of the name in the element's project; reported at the element when there is none. */
  public static PsiClass checkClassAvailable(ProblemsHolder holder, PsiElement element, String className) {
    // Searches the whole project scope, including libraries.
    PsiClass aClass = JavaPsiFacade.getInstance(element.getProject()).findClass(className, GlobalSearchScope.allScope(element.getProject()));
    if (aClass == null) holder.registerProblem(element, EjbHighlightingMessages.message("class.not.found", className));
    return aClass;
  }

  public static void checkMethodParameters(ProblemsHolder holder, PsiMethod method, PsiType[] parameterTypes) {
    List<PsiType> types = new ArrayList<>();
    for (PsiParameter parameter : method.getParameterList().getParameters()) types.add(parameter.getType());
    // Compares the parameter types in order by PsiType equality, so a different order (int,
    // String) against (String, int) is reported, and so is a different count. The message shows
    // the expected types as Arrays.toString writes them.
    if (!types.equals(Arrays.asList(parameterTypes))) {
      holder.registerProblem(method.getNameIdentifier(), EjbHighlightingMessages.message(
        "method.parameters.should.be", method.getName(), Arrays.toString(parameterTypes)));
    }
  }

  public static void checkMethodReturns(ProblemsHolder holder, PsiMethod method, String typeName) {
    PsiType type = method.getReturnType();
    // A constructor has a null return type, so it is always reported. Otherwise the type must
    // match the given text, for example "java.lang.Object".
    if (type == null || !type.equalsToText(typeName)) {
      holder.registerProblem(method.getNameIdentifier(), EjbHighlightingMessages.message("method.should.return", method.getName(), typeName));
    }
  }

  public static void checkMethodReturns(ProblemsHolder holder, PsiMethod method, PsiType type) {
    // The canonical text is the fully qualified form that equalsToText compares against.
    checkMethodReturns(holder, method, type.getCanonicalText());
  }
}
