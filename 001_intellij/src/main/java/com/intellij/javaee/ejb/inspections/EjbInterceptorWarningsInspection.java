/*
 * Reports warning-level problems on bean classes and interceptor classes, reusing the error
 * inspection's grouping of interceptor methods by type. On a bean class that does not implement a
 * standard EJB interface, interceptor methods declared in the visited class whose names start with
 * "ejb" are flagged. A class with no EJB-class role and no collected interceptor methods is
 * flagged at its name, with a quick fix that opens the class in an editor and runs the
 * interceptor-method generator there.
 */
package com.intellij.javaee.ejb.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.impl.analysis.annotator.EjbHighlightingMessages;
import com.intellij.codeInsight.generation.actions.GenerateInterceptorMethods;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.OldEjbRolesUtil;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.javaee.model.common.ejb.InterceptorMethod;
import com.intellij.javaee.model.common.ejb.InterceptorMethodType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class EjbInterceptorWarningsInspection extends AbstractEjbInspection {

  @NotNull
  @Nls
  public String getDisplayName() {
    @NotNull String message = EjbHighlightingMessages.message("inspection.name.interceptor.warnings");
    if (message == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection.getDisplayName must not return null");
    }
    return message;
  }

  @NotNull
  public String getShortName() {
    @NotNull String name = "EjbInterceptorWarningsInspection";
    if (name == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection.getShortName must not return null");
    }
    return name;
  }

  @NotNull
  public HighlightDisplayLevel getDefaultLevel() {
    @NotNull HighlightDisplayLevel warning = HighlightDisplayLevel.WARNING;
    if (warning == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection.getDefaultLevel must not return null");
    }
    return warning;
  }

  protected boolean acceptClass(final PsiClass psiClass) {
    // The class is accepted if its set of role types holds either the interceptor-class or the
    // bean-class role.
    final EnumSet<EjbClassRoleEnum> enumSet = getRoleTypes(OldEjbRolesUtil.getEjbRoles(psiClass));
    return enumSet.contains(EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS) || enumSet.contains(EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS);
  }

  protected JavaElementVisitor createJavaVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    if (holder == null) {
      throw new IllegalArgumentException("Argument for @NotNull parameter 'holder' of com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection.createJavaVisitor must not be null");
    }
    return new JavaElementVisitor() {
      public void visitClass(PsiClass aClass) {
        // Unlike the error inspection, no structural class checks run here; only the role-based
        // method checks do.
        final EjbClassRole[] classRoles = OldEjbRolesUtil.getEjbRoles(aClass);
        checkInterceptorMethods(holder, aClass, classRoles);
      }
    };
  }

  private static void checkInterceptorMethods(final ProblemsHolder holder, PsiClass aClass, EjbClassRole[] classRoles) {
    boolean hasEjbClassRole = false;
    boolean implementsStandardEjbInterface = false;
    // implementsStandardEjbInterface ends up true when any EJB-class role's bean implements a
    // standard EJB interface. hasEjbClassRole records whether any bean-class role exists, and a
    // class may hold both role kinds here.
    for (EjbClassRole role : classRoles) {
      if (role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS) {
        if (!hasEjbClassRole) {
          implementsStandardEjbInterface = false;
        }
      }
      else if (role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS) {
        if (!implementsStandardEjbInterface) {
          implementsStandardEjbInterface = EjbUtil.implementsStandardEjbInterface(role.getEnterpriseBean());
        }
        hasEjbClassRole = true;
      }
    }

    // null is passed as the class argument. Methods that belong to other classes are dropped below
    // by the containing-class comparison.
    HashMap<InterceptorMethodType,List<InterceptorMethod>> interceptorMethods = EjbInterceptorInspection.buildInterceptorMethodsMap(classRoles, null);
    checkInterceptorMethods(holder, aClass, interceptorMethods, !hasEjbClassRole, implementsStandardEjbInterface);

  }

  private static void checkInterceptorMethods(final ProblemsHolder holder, PsiClass aClass, HashMap<InterceptorMethodType, List<InterceptorMethod>> interceptorMethods,
                                                final boolean separateInterceptorClass, final boolean standardMethodsOnly) {
    for (Map.Entry<InterceptorMethodType, List<InterceptorMethod>> entry : interceptorMethods.entrySet()) {
      final List<InterceptorMethod> methods = entry.getValue();

      for (InterceptorMethod method : methods) {
        // The name check applies only when the class has a bean-class role, and only to methods
        // declared directly in the visited class; the reference comparison skips inherited or
        // external methods.
        if (!separateInterceptorClass) {
          final PsiMethod psiMethod = method.getMethod();
          if (aClass != psiMethod.getContainingClass()) continue;
          final String name = psiMethod.getName();
          // Example: a bean class with no standard EJB interface and an interceptor method named
          // ejbAudit gets a name-conflict warning. The same method in a bean that implements a
          // standard interface is not reported.
          if (!standardMethodsOnly && name.startsWith("ejb")) {
            holder.registerProblem(psiMethod.getNameIdentifier(), EjbHighlightingMessages.message("method.name.conflict", name));
          }
        }
      }
    }
    // An empty map means no role reported any interceptor method. Combined with the absence of a
    // bean-class role, this is treated as an interceptor class with nothing annotated.
    if (interceptorMethods.isEmpty() && separateInterceptorClass) {
      holder.registerProblem(aClass.getNameIdentifier(), EjbHighlightingMessages.message("interceptor.class.has.no.annotated.methods", aClass.getName()), new LocalQuickFix() {
        @NotNull
        public String getName() {
          // The fix label is the family name itself.
          @NotNull String name = getFamilyName();
          if (name == null) {
            throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection$2.getName must not return null");
          }
          return name;
        }

        @NotNull
        public String getFamilyName() {
          @NotNull String message = EjbHighlightingMessages.message("intention.family.generate.interceptor.methods");
          if (message == null) {
            throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection$2.getFamilyName must not return null");
          }
          return message;
        }

        public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
          if (project == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'project' of com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection$2.applyFix must not be null");
          }
          if (descriptor == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'descriptor' of com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection$2.applyFix must not be null");
          }
          final FileEditorManager editorManager = FileEditorManager.getInstance(project);
          // The editor opens on the class's file with the caret at the class name's offset and
          // takes focus, so the generator acts on that position.
          final Editor editor = editorManager.openTextEditor(
            new OpenFileDescriptor(project, aClass.getContainingFile().getVirtualFile(), aClass.getNameIdentifier().getTextOffset()), true);
          // If no text editor could be opened, the fix does nothing.
          if (editor != null) {
            final GenerateInterceptorMethods action = new GenerateInterceptorMethods();
            action.actionPerformedImpl(project, editor);
          }
        }

        public void applyFix(@NotNull Project project, @NotNull CommonProblemDescriptor descriptor) {
          if (project == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection$2.applyFix must not be null");
          }
          if (descriptor == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter of com/intellij/javaee/ejb/inspections/EjbInterceptorWarningsInspection$2.applyFix must not be null");
          }
          // The generic descriptor overload casts and delegates to the ProblemDescriptor version
          // above.
          applyFix(project, (ProblemDescriptor) descriptor);
        }
      });
    }
  }


}
