/*
 * Reports error-level problems on classes that act as an EJB bean class or an interceptor class.
 * For each visited class it first checks the class shape, then reads the class's EJB roles. A
 * class holding both roles is reported; a class with neither is skipped. Otherwise the methods
 * each role contributes are grouped by interceptor type, and each group is checked for duplicates,
 * standard naming and signature (modifiers, parameters, return type, checked exceptions). The
 * grouping helper is public and is also used by the warnings inspection.
 */
package com.intellij.javaee.ejb.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.ExceptionUtil;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.daemon.impl.analysis.annotator.EjbHighlightingMessages;
import com.intellij.codeInsight.intention.QuickFixFactory;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.OldEjbRolesUtil;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.javaee.model.common.ejb.InterceptorMethod;
import com.intellij.javaee.model.common.ejb.InterceptorMethodType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.util.FunctionUtil;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Error-level inspection whose default level and names come from the getters below; the checking
 * logic lives in the static helpers.
 */
public class EjbInterceptorInspection extends AbstractEjbInspection {

  @NotNull
  @Nls
  public String getDisplayName() {
    // The message lookup result is guarded so that a missing bundle entry fails at once with
    // IllegalStateException instead of returning null from a @NotNull method.
    @NotNull String message = EjbHighlightingMessages.message("inspection.name.interceptor");
    if (message == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorInspection.getDisplayName must not return null");
    }
    return message;
  }

  @NotNull
  public String getShortName() {
    @NotNull String name = "EjbInterceptorInspection";
    if (name == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorInspection.getShortName must not return null");
    }
    return name;
  }

  @NotNull
  public HighlightDisplayLevel getDefaultLevel() {
    @NotNull HighlightDisplayLevel level = HighlightDisplayLevel.ERROR;
    if (level == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorInspection.getDefaultLevel must not return null");
    }
    return level;
  }

  /**
   * Returns true at the first role that is a bean class or interceptor class; a class with no
   * roles, or only other role types, gives false.
   */
  protected boolean acceptClass(final PsiClass psiClass) {
    for (EjbClassRole role : OldEjbRolesUtil.getEjbRoles(psiClass)) {
      final EjbClassRoleEnum type = role.getType();
      if (type == EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS || type == EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS) {
        return true;
      }
    }
    return false;
  }

  protected JavaElementVisitor createJavaVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // The @NotNull contract on holder is enforced at run time because the returned visitor
    // captures holder and reports every problem through it.
    if (holder == null) {
      throw new IllegalArgumentException("Argument for @NotNull parameter 'holder' of com/intellij/javaee/ejb/inspections/EjbInterceptorInspection.createJavaVisitor must not be null");
    }
    return new JavaElementVisitor() {
      // The structural checks run before the roles are read, so they apply to every visited class
      // even if the method checks return early.
      public void visitClass(PsiClass aClass) {
        EjbHighlightUtil.checkClassIsInterface(holder, aClass, false);
        EjbHighlightUtil.checkPublicNoArgsConstructorDefined(holder, aClass);

        final EjbClassRole[] classRoles = OldEjbRolesUtil.getEjbRoles(aClass);
        checkInterceptorMethods(holder, aClass, classRoles);
      }
    };
  }

  /**
   * Reduces the class's roles to three flags and decides whether the per-method checks run at all.
   */
  private static void checkInterceptorMethods(final ProblemsHolder holder, PsiClass aClass, EjbClassRole[] classRoles) {
    boolean hasEjbClassRole = false;
    boolean hasInterceptorClassRole = false;
    boolean implementsStandardEjbInterface = false;
    // An interceptor role clears the standard-interface flag. An EJB-class role sets it if its
    // bean implements a standard EJB interface, and once set it stays true across later EJB roles.
    // The early return below means the flag only matters when every role is of one kind.
    for (EjbClassRole role : classRoles) {
      if (role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS) {
        implementsStandardEjbInterface = false;
        hasInterceptorClassRole = true;
      }
      else if (role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS) {
        if (!implementsStandardEjbInterface) {
          implementsStandardEjbInterface = EjbUtil.implementsStandardEjbInterface(role.getEnterpriseBean());
        }
        hasEjbClassRole = true;
      }
    }

    // a class must be either an EJB class or an interceptor class, not both and not neither
    if (hasEjbClassRole == hasInterceptorClassRole) {
      if (hasEjbClassRole) {
        holder.registerProblem(aClass.getNameIdentifier(), EjbHighlightingMessages.message("class.both.ejb.and.interceptor", aClass.getName()));
      }
      return;
    }

    HashMap<InterceptorMethodType,List<InterceptorMethod>> interceptorMethods = buildInterceptorMethodsMap(classRoles, aClass);
    // Passing !hasEjbClassRole marks the class as a standalone interceptor class. At this point
    // exactly one role kind is present.
    checkInterceptorMethods(holder, aClass, interceptorMethods, !hasEjbClassRole, implementsStandardEjbInterface);

  }

  /**
   * Groups every interceptor method that the class's bean-class and interceptor-class roles report
   * for aClass, keyed by interceptor type. Roles of other types contribute nothing, and empty
   * roles give an empty map.
   */
  public static HashMap<InterceptorMethodType,List<InterceptorMethod>> buildInterceptorMethodsMap(final EjbClassRole[] classRoles, final PsiClass aClass) {
    final HashMap<InterceptorMethodType, List<InterceptorMethod>> map = new HashMap<InterceptorMethodType, List<InterceptorMethod>> ();
    final Processor<InterceptorMethod> processor = new Processor<InterceptorMethod>() {
      public boolean process(final InterceptorMethod interceptorMethod) {
        List<InterceptorMethod> methods = map.get(interceptorMethod.getType());
        if (methods == null) {
          methods = new ArrayList<InterceptorMethod> ();
          map.put(interceptorMethod.getType(), methods);
        }
        // The same interceptor method can be reported by more than one role; the contains check,
        // which relies on equals, keeps each list free of duplicates.
        if (!methods.contains(interceptorMethod)) {
          methods.add(interceptorMethod);
        }
        // Returning true lets the role continue processing its remaining methods.
        return true;
      }
    };
    for (EjbClassRole role : classRoles) {
      if (role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS) {
        role.getInterceptor().processInterceptorMethods(aClass, processor);
      }
      else if (role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS) {
        role.getEnterpriseBean().processInterceptorMethods(aClass, processor);
      }
    }
    return map;
  }

  /**
   * Runs the per-type duplicate check, the naming check and the signature check on every collected
   * method. separateInterceptorClass selects the interceptor-class rules, and standardMethodsOnly
   * enables the naming check for bean classes.
   */
  private static void checkInterceptorMethods(final ProblemsHolder holder, PsiClass aClass, HashMap<InterceptorMethodType, List<InterceptorMethod>> interceptorMethods,
                                                final boolean separateInterceptorClass, final boolean standardMethodsOnly) {
    for (Map.Entry<InterceptorMethodType, List<InterceptorMethod>> entry : interceptorMethods.entrySet()) {
      List<InterceptorMethod> methods = entry.getValue();
      if (methods.size() > 1) {
        // Several metadata entries may point at the same Java method. Example: an annotation and a
        // descriptor entry for one method give a list of size 2 but a set of size 1, so nothing is
        // reported. Two distinct methods of one type give a set of size 2, and each entry is
        // reported with a fix that removes it.
        Set<PsiMethod> psiMethods = new HashSet<PsiMethod>();
        for (InterceptorMethod method : methods) {
          psiMethods.add(method.getMethod());
        }
        if (psiMethods.size() > 1) {
          for (InterceptorMethod method : methods) {
            holder.registerProblem(method.getMethod().getNameIdentifier(), EjbHighlightingMessages.message("more.than.one.method.defined.for.interceptor.method.type", entry.getKey().getTypeName(), method.getMethod().getContainingClass().getName()),
                               createRemoveElementQuickFix(method));
          }
        }
      }

      for (InterceptorMethod method : methods) {
        // Naming is checked only on bean classes that implement a standard EJB interface. A type
        // without a standard name returns null and is skipped.
        if (!separateInterceptorClass) {
          String name = method.getMethod().getName();
          if (standardMethodsOnly) {
            final String standardName = method.getType().getMethodStandardName();
            if (standardName != null && !standardName.equals(name)) {
              holder.registerProblem(method.getMethod().getNameIdentifier(), EjbHighlightingMessages.message("interceptor.method.name.should.be.standard", method.getType().getTypeName(), standardName));
            }
          }
        }
        // The signature is checked on every method, including ones already reported as duplicates
        // or misnamed.
        checkInterceptorMethodSignature(holder, method.getMethod(), separateInterceptorClass, method.getType()); 
      }
    }
  }

  private static LocalQuickFix createRemoveElementQuickFix(final InterceptorMethod method) {
    // The fix label describes the element that defines the interceptor method, rendered through
    // the identity function.
    final String name = EjbHighlightingMessages.message("text.remove.0", JavaeeUtil.getJavaeeObjectDescription(method.getDefiningElement(), FunctionUtil.<InterceptorMethod>id()));
    return new LocalQuickFix() {
      @NotNull
      public String getName() {
        @NotNull String name1 = name;
        if (name1 == null) {
          throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorInspection$3.getName must not return null");
        }
        return name1;
      }

      @NotNull
      public String getFamilyName() {
        @NotNull String message = EjbHighlightingMessages.message("intention.family.remove.interceptor.method.metadata");
        if (message == null) {
          throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorInspection$3.getFamilyName must not return null");
        }
        return message;
      }

      public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
        if (project == null) {
          throw new IllegalArgumentException("Argument for @NotNull parameter 'project' of com/intellij/javaee/ejb/inspections/EjbInterceptorInspection$3.applyFix must not be null");
        }
        if (descriptor == null) {
          throw new IllegalArgumentException("Argument for @NotNull parameter 'descriptor' of com/intellij/javaee/ejb/inspections/EjbInterceptorInspection$3.applyFix must not be null");
        }
        // If the containing file cannot be made writable the fix does nothing; otherwise the
        // interceptor method's defining element is deleted.
        if (!FileModificationService.getInstance().preparePsiElementForWrite(method.getContainingFile())) {return;}
        method.delete();
      }

      public void applyFix(@NotNull Project project, @NotNull CommonProblemDescriptor descriptor) {
        if (project == null) {
          throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/javaee/ejb/inspections/EjbInterceptorInspection$3.applyFix must not be null");
        }
        if (descriptor == null) {
          throw new IllegalArgumentException("Argument 1 for @NotNull parameter of com/intellij/javaee/ejb/inspections/EjbInterceptorInspection$3.applyFix must not be null");
        }
        // The generic descriptor overload only casts and delegates, so callers must pass a
        // ProblemDescriptor.
        applyFix(project, (ProblemDescriptor) descriptor);
      }
    };
  }

  /**
   * Checks the final and static modifiers on every method, then applies parameter, return-type and
   * throws rules that depend on the class kind and the interceptor type.
   */
  private static void checkInterceptorMethodSignature(final ProblemsHolder holder, PsiMethod psiMethod,
                                                             boolean separateInterceptorClass, final InterceptorMethodType methodType) {
    EjbHighlightUtil.checkMethodModifier(holder, psiMethod, PsiModifier.FINAL, false);
    EjbHighlightUtil.checkMethodModifier(holder, psiMethod, PsiModifier.STATIC, false);

    // Methods in a standalone interceptor class, and around-invoke methods anywhere, take a single
    // InvocationContext. If that class cannot be resolved, checkClassAvailable returns null and
    // the parameter check is skipped. Lifecycle callbacks on a bean class must take no parameters.
    if (separateInterceptorClass || methodType == InterceptorMethodType.AROUND_INVOKE) {
      final PsiClass context = EjbHighlightUtil.checkClassAvailable(holder, psiMethod, "javax.interceptor.InvocationContext");
      if (context != null) {
        EjbHighlightUtil.checkMethodParameters(holder, psiMethod, new PsiType[]{JavaPsiFacade.getInstance(psiMethod.getProject()).getElementFactory().createType(context)});
      }
    }
    else {
      EjbHighlightUtil.checkMethodParameters(holder, psiMethod, PsiType.EMPTY_ARRAY);
    }

    // Around-invoke methods must return Object. Every other type must return void and may declare
    // no checked exceptions, because the allowed set passed here is empty.
    if (methodType == InterceptorMethodType.AROUND_INVOKE) {
      EjbHighlightUtil.checkMethodReturns(holder, psiMethod, CommonClassNames.JAVA_LANG_OBJECT);
    }
    else {
      EjbHighlightUtil.checkMethodReturns(holder, psiMethod, PsiType.VOID);
      checkMethodThrows(holder, psiMethod, Collections.<String> emptySet());
    }
  }

  /**
   * Reports each declared exception that is checked and whose canonical name is not in
   * allowedExceptions. Unchecked exceptions always pass, and every report carries a quick fix that
   * edits the throws list.
   */
  private static void checkMethodThrows(final ProblemsHolder holder, final PsiMethod method, final Set<String> allowedExceptions) {
    final PsiElementFactory factory = JavaPsiFacade.getInstance(method.getProject()).getElementFactory();
    for (final PsiJavaCodeReferenceElement ref : method.getThrowsList().getReferenceElements()) {
      final PsiType exception = factory.createType(ref);
      if (!ExceptionUtil.isUncheckedException((PsiClassType)exception) && !allowedExceptions.contains(exception.getCanonicalText())) {
        holder.registerProblem(ref, EjbHighlightingMessages.message("method.should.not.throw", method.getName(), exception.getCanonicalText()),
                               QuickFixFactory.getInstance().createMethodThrowsFix(method, (PsiClassType)exception, false, false));
      }
    }
  }

}
