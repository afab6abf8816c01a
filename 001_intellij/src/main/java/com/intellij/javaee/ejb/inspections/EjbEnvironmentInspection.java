/*
 * Checks EJB environment injection on the classes accepted by acceptClass: those with an
 * environment group, or with the EJB class or interceptor role. The visitor sends every class,
 * method and field to checkDependencyInjection. That method collects the member's injected
 * references and maps each target-member value that points at this member to its reference. It
 * then runs three checks in order: duplicate injection settings for one member, resolution of EJB
 * annotation references, and the field or setter signature for non-class members. Problems go into
 * the shared ProblemsHolder. Quick fixes either remove a duplicate setting or swap the referenced
 * bean interface for one the bean exposes.
 */
package com.intellij.javaee.ejb.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.daemon.impl.analysis.annotator.EjbHighlightingMessages;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.OldEjbRolesUtil;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.javaee.facet.JavaeeFacetUtil;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.ejb.EjbReferenceImpl;
import com.intellij.javaee.model.annotations.ejb.EnvironmentGroupImpl;
import com.intellij.javaee.model.common.EjbReference;
import com.intellij.javaee.model.common.EnvironmentGroup;
import com.intellij.javaee.model.common.JavaeeReference;
import com.intellij.javaee.model.common.Resource;
import com.intellij.javaee.model.common.ServiceRef;
import com.intellij.javaee.model.common.ejb.EjbCommonModelUtil;
import com.intellij.javaee.model.common.ejb.EjbDescriptorVersion;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.SessionBean;
import com.intellij.javaee.model.xml.InjectionTarget;
import com.intellij.javaee.model.xml.ejb.EjbBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ModelMergerUtil;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Problems are reported at ERROR level by default, and the display name comes from the EJB message
 * bundle.
 */
public class EjbEnvironmentInspection extends AbstractEjbInspection {

  @Nls
  @NotNull
  public String getDisplayName() {
    String s = EjbHighlightingMessages.message("inspection.name.environment.problems");
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbEnvironmentInspection.getDisplayName must not return null");
    } else {
      return s;
    }
  }

  @NotNull
  public String getShortName() {
    String s = "EjbEnvironmentInspection";
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbEnvironmentInspection.getShortName must not return null");
    } else {
      return s;
    }
  }

  @NotNull
  public HighlightDisplayLevel getDefaultLevel() {
    HighlightDisplayLevel level = HighlightDisplayLevel.ERROR;
    if (level == null) {
      throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/EjbEnvironmentInspection.getDefaultLevel must not return null");
    } else {
      return level;
    }
  }

  protected boolean acceptClass(PsiClass psiClass) {
    // A JAM environment group on the class is enough to accept it, so role lookup runs only when
    // no group is found.
    EnvironmentGroup group = (EnvironmentGroup) JamService.getJamService(psiClass.getProject()).getJamElement(EnvironmentGroupImpl.JAVAEE_ENVIRONMENT_KEY, psiClass);
    if (group != null) {
      return true;
    } else {
      // Roles alone qualify a class only if they include the EJB class role or the interceptor
      // role; any other role set is rejected.
      EnumSet<EjbClassRoleEnum> roleTypes = getRoleTypes(OldEjbRolesUtil.getEjbRoles(psiClass));
      return roleTypes.contains(EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS) || roleTypes.contains(EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS);
    }
  }

  protected JavaElementVisitor createJavaVisitor(@NotNull final ProblemsHolder holder, boolean onTheFly) {
    if (holder == null) {
      throw new IllegalArgumentException("Argument for @NotNull parameter 'holder' of com/intellij/javaee/ejb/inspections/EjbEnvironmentInspection.createJavaVisitor must not be null");
    } else {
      // One visitor applies the same check to classes, methods and fields, and all problems go
      // into the holder captured here.
      return new JavaElementVisitor() {

        public void visitClass(PsiClass aClass) {
          checkDependencyInjection(holder, aClass);
        }

        public void visitMethod(PsiMethod method) {
          checkDependencyInjection(holder, method);
        }

        public void visitField(PsiField field) {
          checkDependencyInjection(holder, field);
        }

      };
    }
  }

  private void checkDependencyInjection(final ProblemsHolder holder, final PsiMember psiMember) {
    JavaeeReference[] javaeeReferences = OldEjbRolesUtil.getInjectedReferences(psiMember);
    // A member with no injected references needs no checks at all.
    if (javaeeReferences.length == 0) {
      return;
    }
    // Maps each target-member value that resolves to this exact member (identity comparison, not
    // equals) to the reference that declared it; the duplicate check uses only the keys.
    final Map<GenericValue<PsiMember>, JavaeeReference> map = new HashMap<GenericValue<PsiMember>, JavaeeReference>(javaeeReferences.length);
    for (final JavaeeReference reference : javaeeReferences) {
      // The callback always returns true, so every target member of every reference is visited.
      ContainerUtil.process(reference.getTargetMembers(), ModelMergerUtil.createFilteringProcessor(new Processor<GenericValue<PsiMember>>() {

        public boolean process(GenericValue<PsiMember> value) {
          if (value.getValue() == psiMember) {
            map.put(value, reference);
          }
          return true;
        }

      }));
    }

    // Runs for classes as well, because it groups keys before it decides; it returns without
    // reporting when the member is a class.
    checkMoreThanOneInjectionIsConfigured(holder, psiMember, map);

    for (JavaeeReference javaeeReference : javaeeReferences) {
      // Only annotation-backed EJB reference implementations reach checkEjbAnnotation, so XML-only
      // references skip the resolution checks.
      for (EjbReferenceImpl annoRef : ModelMergerUtil.getImplementations(javaeeReference, EjbReferenceImpl.class)) {
        checkEjbAnnotation(holder, psiMember, annoRef);
      }
    }

    // Class-level references have no field type or setter parameter to check, so the signature
    // check applies only to methods and fields.
    if (!(psiMember instanceof PsiClass)) {
      boolean ejb = false;
      boolean resource = false;
      boolean lookupResource = false;
      boolean service = false;
      // One member can carry several kinds of reference. For example, a single Resource whose
      // lookup string is non-empty sets both resource and lookupResource, and that later turns off
      // the resource type check.
      for (JavaeeReference javaeeReference : javaeeReferences) {
        if (javaeeReference instanceof EjbReference) {
          ejb = true;
        }
        else if (javaeeReference instanceof Resource) {
          resource = true;
          if (StringUtil.isNotEmpty(((Resource)javaeeReference).getLookup().getStringValue())) {
            lookupResource = true;
          }
        }
        else if (javaeeReference instanceof ServiceRef) {
          service = true;
        }
      }
      checkDependencyInjectionSignature(holder, psiMember, ejb, resource, service, lookupResource);
    }
  }

  private static void checkMoreThanOneInjectionIsConfigured(final ProblemsHolder holder,
                                                            final PsiMember psiMember,
                                                            final Map<GenericValue<PsiMember>, JavaeeReference> map) {
    // injection settings are grouped by their owning bean descriptor; all annotations share one group
    Map<Object, Set<GenericValue<PsiMember>>> containers = new THashMap<Object, Set<GenericValue<PsiMember>>>(1);
    // Becomes true as soon as a second key lands in a container already seen, meaning at least one
    // container holds two or more settings for this member.
    boolean check = false;

    for (GenericValue<PsiMember> key : map.keySet()) {
      final Object container;
      // A DOM key is grouped by its enclosing EjbBase descriptor, and every JAM key shares the
      // single Boolean.TRUE group, so two annotations on one member count as duplicates.
      if (key instanceof DomElement) {
        container = ((DomElement)key).getParentOfType(EjbBase.class, true);
      }
      else if (key instanceof JamElement) {
        container = Boolean.TRUE;
      }
      else {
        container = null;
      }
      // Keys of other kinds, and DOM keys with no enclosing EjbBase, are left out of every group
      // and can never trigger the warning.
      if (container == null) continue;

      // Example: two XML injection targets in the same bean plus one annotation give one set of
      // size 2 and one set of size 1; check becomes true, and only the two XML entries get removal
      // fixes.
      Set<GenericValue<PsiMember>> set = containers.get(container);
      if (set == null) {
        containers.put(container, set = new THashSet<GenericValue<PsiMember>>(1));
      }
      else if (!check) {
        check = true;
      }
      set.add(key);
    }

    if (psiMember instanceof PsiClass || !check) return;

    // Widens a DOM value to its enclosing InjectionTarget when there is one, so both the fix
    // description and the removal cover the whole injection-target element rather than the value
    // inside it.
    final Function<DomElement, DomElement> function = new Function<DomElement, DomElement>() {
      public DomElement fun(final DomElement s) {
        final InjectionTarget injectionTarget = s.getParentOfType(InjectionTarget.class, true);
        return injectionTarget != null ? injectionTarget : s;
      }
    };
    final List<LocalQuickFix> quickFixes = new ArrayList<LocalQuickFix>();
    // Builds one removal fix per duplicate value, and the fix name is computed once, when the fix
    // is created.
    Processor<GenericValue<PsiMember>> removeFixesProcessor = new Processor<GenericValue<PsiMember>>() {

      public boolean process(final GenericValue<PsiMember> value) {
        final String name =
          EjbHighlightingMessages.message("text.remove.0", JavaeeUtil.getJavaeeObjectDescription(value, (Function)function));
        quickFixes.add(new LocalQuickFix() {
          @NotNull
          public String getName() {
            String s = name;
            if (s == null) {
              throw new IllegalStateException("@NotNull method com/intellij/javaee" +
                                              "/ejb/inspections/EjbEnvironmentIns" +
                                              "pection$4$1.getName must not retu" +
                                              "rn null");
            } else {
              return s;
            }
          }

          @NotNull
          public String getFamilyName() {
            String s = EjbHighlightingMessages
              .message("intention.family.remo" + "ve.d" + "ependency.injecti" + "on.settings");
            if (s == null) {
              throw new IllegalStateException("@NotNull method com/intellij/javaee" +
                                              "/ejb/inspections/EjbEnvironmentIns" +
                                              "pection$4$1.getFamilyName must not" +
                                              " return null");
            } else {
              return s;
            }
          }

          public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
            if (project == null) {
              throw new IllegalArgumentException("Argument for @NotNull parameter 'project'" +
                                                 " of com/intellij/javaee/ejb/inspections/Ejb" +
                                                 "EnvironmentInspection$4$1.applyFix must not" +
                                                 " be null");
            }
            if (problemDescriptor == null) {
              throw new IllegalArgumentException("Argument for @NotNull parameter 'descriptor' of" +
                                                 " com/intellij/javaee/ejb/inspections/EjbEnvir" +
                                                 "onmentInspection$4$1.applyFix must not be nul" +
                                                 "l");
            }
            // An annotation value removes its identifying annotation, if there is one. A DOM value
            // undefines the element chosen by the widening function, and other value kinds are
            // left untouched.
            if (value instanceof AnnotationGenericValue) {
              PsiAnnotation psiAnnotation = ((AnnotationGenericValue)value).getIdentifyingAnnotation();
              if (psiAnnotation != null) {
                psiAnnotation.delete();
              }
            } else
            if (value instanceof GenericDomValue) {
              DomElement domValue = (DomElement)function.fun((GenericDomValue)value);
              domValue.undefine();
            }
          }

          public void applyFix(@NotNull Project project, @NotNull CommonProblemDescriptor descriptor) {
            if (project == null) {
              throw new IllegalArgumentException((new StringBuilder()).append("Argument ").append("0").append(" for @NotNull parameter of ").append("com/intellij/javaee/ejb/inspections/EjbEnvironmentInspection").append("$").append("4").append("$").append("1").append(".").append("applyFix").append(" must not be null").toString());
            }
            if (descriptor == null) {
              throw new IllegalArgumentException((new StringBuilder()).append("Argument ").append("1").append(" for @NotNull parameter of ").append("com/intellij/javaee/ejb/inspections/EjbEnvironmentInspection").append("$").append("4").append("$").append("1").append(".").append("applyFix").append(" must not be null").toString());
            }
            // The general descriptor overload casts to ProblemDescriptor and delegates to the
            // overload above.
            applyFix(project, (ProblemDescriptor)descriptor);
          }
        });
        return true;
      }

    };
    // Only groups with more than one entry contribute fixes, and fixes from all such groups are
    // offered on one problem.
    for (Object owner : containers.keySet()) {
      Set<GenericValue<PsiMember>> set = containers.get(owner);
      if (set.size() > 1) {
        ContainerUtil.process(set, removeFixesProcessor);
      }
    }

    // Classes returned earlier, so any member that is not a method is treated as a field. The
    // problem is anchored on the name identifier, and the message key is chosen by member kind.
    boolean isMethod = psiMember instanceof PsiMethod;
    holder.registerProblem(isMethod ? ((PsiMethod)psiMember).getNameIdentifier() : ((PsiField)psiMember).getNameIdentifier(),
                           EjbHighlightingMessages.message(isMethod ? "more.than.one.dependency.injection.configured.for.method" : "more" +
                                                                                                                                   ".than.o" +
                                                                                                                                   "ne.depe" +
                                                                                                                                   "ndency.injection" +
                                                                                                                                   ".configu" +
                                                                                                                                   "red.for.fie" +
                                                                                                                                   "ld",
                                                          psiMember.getName()),
                           quickFixes.toArray(new LocalQuickFix[quickFixes.size()]));
  }


  private static void checkDependencyInjectionSignature(final ProblemsHolder problemsHolder,
                                                        final PsiMember member,
                                                        final boolean ejb,
                                                        final boolean resource,
                                                        final boolean service,
                                                        final boolean lookupResource) {
    final PsiTypeElement anElement;
    // A field contributes its declared type element, and the final and static modifiers are
    // checked through EjbHighlightUtil with the flag false.
    if (member instanceof PsiField) {
      final PsiField field = (PsiField)member;
      anElement = field.getTypeElement();
      EjbHighlightUtil.checkFieldModifier(problemsHolder, field, PsiModifier.FINAL, false);
      EjbHighlightUtil.checkFieldModifier(problemsHolder, field, PsiModifier.STATIC, false);
    } else if (member instanceof PsiMethod) {
      final PsiMethod method = (PsiMethod)member;
      final PsiIdentifier nameIdentifier = method.getNameIdentifier();
      EjbHighlightUtil.checkMethodModifier(problemsHolder, method, PsiModifier.FINAL, false);
      // A non-setter is reported on its name, but checking continues so that the parameter type
      // can still be examined.
      if (! PropertyUtil.isSimplePropertySetter(method)) {
        problemsHolder.registerProblem(nameIdentifier,
                                       EjbHighlightingMessages
                                         .message("injected." + "prop" + "erty." + "meth" + "od.sho" + "uld.be.setter",
                                                  method.getName()));
      }
      final PsiParameter[] parameters = method.getParameterList().getParameters();
      // The type element comes from the first parameter; a method with no parameters leaves it
      // null, which skips the type check below.
      anElement = parameters.length > 0 ? parameters[0].getTypeElement() : null;
    } else {
      // Callers never pass a class, so any other member kind trips the assertion when assertions
      // are on and otherwise just returns.
      assert false : member;
      return;
    }

    // The type is checked only when a Resource without a lookup string is present. Its canonical
    // text must appear exactly in the allowed set for the containing class, so a generic type such
    // as java.util.List<java.lang.String> is compared with its type arguments included.
    if (anElement != null && resource && !lookupResource) {
      final Set<String> allowedTypes = EjbUtil.getAllowedResourceTypeNames(member.getContainingClass());
      final String type = anElement.getType().getCanonicalText();
      if (!allowedTypes.contains(type)) {
        problemsHolder.registerProblem(anElement,
                                       EjbHighlightingMessages.message("injected.property.invalid.type",
                                                                       type));
      }
    }
  }

  private static void checkEjbAnnotation(final ProblemsHolder problemsHolder, PsiMember psiMember, final EjbReferenceImpl ejbReference) {
    final PsiFile containingFile = psiMember.getContainingFile();
    final PsiAnnotation annotation = ejbReference.getAnnotationRef().getPsiElement();
    // Annotations missing from the PSI, or located in a different file from the member, are
    // skipped, so problems are registered only in the file being inspected.
    if (annotation == null || annotation.getContainingFile() != containingFile) return;
    final JamStringAttributeElement<EnterpriseBean> ejbName = ejbReference.getEjbLink();
    final JamClassAttributeElement beanInterfaceValue = ejbReference.getBeanInterface();
    final PsiClass beanInterface = beanInterfaceValue.getValue();
    String _ejbName = ejbName.getStringValue();
    // Matches are searched within the member's EJB facet, using the bean interface and the link
    // name, either of which may be null.
    final List<EnterpriseBean> ejbs =
      EjbUtil.findEjbsByLink(JavaeeFacetUtil.getInstance().getJavaeeFacet(psiMember, EjbFacet.ID), beanInterface, _ejbName);

    // The anchor is the parameter list when it has text and the annotation itself otherwise. For
    // example, a bare @EJB is highlighted whole, while @EJB(beanName = "A") highlights its
    // arguments.
    final PsiElement anchor = annotation.getParameterList().getTextLength() > 0 ?
                              annotation.getParameterList() : annotation;
    // When nothing matches, a missing name or interface is reported as an empty string in the
    // message.
    if (ejbs.isEmpty()) {
      problemsHolder.registerProblem(anchor,
                                     EjbHighlightingMessages
                                       .message("ejb.reference." + "no" + "t.fo" + "und", _ejbName == null ? "" : _ejbName,
                                                beanInterface == null ? "" : beanInterface.getName()));
      return;
    }

    // Exactly one match gets the detailed interface and name checks; several matches are reported
    // below as ambiguous.
    if (ejbs.size() == 1) {
      final EnterpriseBean ejb = ejbs.get(0);
      String resolvedName = ejb.getEjbName().getValue();

      // Both lists come from getEjbClasses called with different flags and are kept as homes and
      // locals; together they are the interfaces this bean accepts here.
      List<PsiClass> homes = EjbCommonModelUtil.getEjbClasses(ejb, false, true, false);
      List<PsiClass> locals = EjbCommonModelUtil.getEjbClasses(ejb, false, false, true);

      if (beanInterface != null) {
        // Fixes replace the beanInterface attribute value when it is in this file; otherwise the
        // annotation anchor is replaced.
        PsiElement fixAnchor = beanInterfaceValue.getPsiElement() != null && beanInterfaceValue.getPsiElement().getContainingFile() == containingFile ?
                               beanInterfaceValue.getPsiElement() : anchor;

        ArrayList<LocalQuickFix> quickFixes = new ArrayList<LocalQuickFix>();
        final PsiElementFactory factory = JavaPsiFacade.getInstance(psiMember.getProject()).getElementFactory();

        final EjbDescriptorVersion ejbVersion = ejb.getEjbVersion();
        // Entries from locals become fixes only for beans at EJB 3.0 or later, while every entry
        // from homes is always offered.
        if (EjbDescriptorVersion.EJB_VERSION_3_0.compareTo(ejbVersion) <= 0) {
          for (PsiClass aClass : locals) {
            quickFixes.add(createEJBReferenceTypeFix(fixAnchor, factory.createTypeElement(factory.createType(aClass))));
          }
        }
        for (PsiClass aClass : homes) {
          quickFixes.add(createEJBReferenceTypeFix(fixAnchor, factory.createTypeElement(factory.createType(aClass))));
        }

        // Naming the bean class itself is a no-interface view. It is an error below EJB 3.0, where
        // the replacement fixes are offered, and also for non-session beans, where no fix is
        // offered.
        if (beanInterface == ejb.getEjbClass().getValue()) {
          if (EjbDescriptorVersion.EJB_VERSION_3_0.compareTo(ejbVersion) > 0) {
            problemsHolder.registerProblem(fixAnchor,
                                           EjbHighlightingMessages
                                             .message("ejb.reference.no.interface.view.wrong.version",
                                                      ejbVersion.getValue()), quickFixes.toArray(new LocalQuickFix[quickFixes.size()]));
          }
          else if (!(ejb instanceof SessionBean)) {
            problemsHolder.registerProblem(fixAnchor,
                                           EjbHighlightingMessages
                                             .message("ejb.reference.no.interface.view.wrong.type", ejbVersion.getValue()));
          }
        }
        else if (!homes.contains(beanInterface) && !locals.contains(beanInterface)) {
          problemsHolder.registerProblem(fixAnchor,
                                         EjbHighlightingMessages
                                           .message("ejb.reference." + "ejb" + ".in" + "terf" + "ace.no" + "t.fou" + "nd", resolvedName,
                                                    beanInterface.getName()), quickFixes.toArray(new LocalQuickFix[quickFixes.size()]));
        }
      }

      // An explicit, non-empty bean name that differs from the resolved bean's name is flagged on
      // the name attribute itself.
      if (_ejbName != null && _ejbName.length() > 0 && !_ejbName.equals(resolvedName)) {
        problemsHolder.registerProblem(ejbName.getPsiElement(),
                                       EjbHighlightingMessages
                                         .message("ejb.reference.bad.beanname", resolvedName, _ejbName));
      }

    } else {
      // Several matching beans make the reference ambiguous, and the message asks for the
      // beanInterface parameter to be specified.
      problemsHolder.registerProblem(anchor,
                                     EjbHighlightingMessages
                                       .message("ejb.reference." + "bea" + "nin" + "terf" + "ace.para" + "met" + "er.sh" + "ould" +
                                                ".be.s" + "pecif" + "ied"));
    }
  }

  /**
   * The fix name includes the replacement's source text, and the fix swaps psiElement for
   * replaceElement.
   */
  private static LocalQuickFix createEJBReferenceTypeFix(final PsiElement psiElement, final PsiElement replaceElement) {
    final String name = EjbHighlightingMessages.message("intention.family.ejb.reference.type.fix.0", replaceElement.getText());
    return new LocalQuickFix() {
      @NotNull
      public String getName() {
        String s = name;
        if (s == null) {
          throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/E" +
                                          "jbEnvironmentInspection$5.getNam" +
                                          "e must not return null");
        } else {
          return s;
        }
      }

      @NotNull
      public String getFamilyName() {
        String s = EjbHighlightingMessages.message("intention.fa" + "mily" + ".ejb." + "refe" + "renc" +
                                                   "e.ty" + "pe.fix");
        if (s == null) {
          throw new IllegalStateException("@NotNull method com/intellij/javaee/ejb/inspections/E" +
                                          "jbEnvironmentInspection$5.getFami" +
                                          "lyName must not return null");
        } else {
          return s;
        }
      }

      public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
        if (project == null) {
          throw new IllegalArgumentException("Argument for @NotNull parameter 'project' of com/intellij/javaee/ejb/inspection" +
                                             "s/EjbEnvironmentInspection$5.applyFix must not be null");
        }
        if (problemDescriptor == null) {
          throw new IllegalArgumentException("Argument for @NotNull parameter 'descriptor' of com/intellij/javaee/ejb/inspection" +
                                             "s/EjbEnvironmentInspection$5.applyFix must not be null");
        }
        // If the element cannot be made writable, the fix does nothing.
        if (!FileModificationService.getInstance().preparePsiElementForWrite(psiElement)) {
          return;
        }
        psiElement.replace(replaceElement);
      }

      public void applyFix(@NotNull Project project, @NotNull CommonProblemDescriptor descriptor) {
        if (project == null) {
          throw new IllegalArgumentException((new StringBuilder()).append("Argument ").append("0").append(" for @NotNull parameter of ").append("com/intellij/javaee/ejb/inspections/EjbEnvironmentInspection").append("$").append("5").append(".").append("applyFix").append(" must not be null").toString());
        }
        if (descriptor == null) {
          throw new IllegalArgumentException((new StringBuilder()).append("Argument ").append("1").append(" for @NotNull parameter of ").append("com/intellij/javaee/ejb/inspections/EjbEnvironmentInspection").append("$").append("5").append(".").append("applyFix").append(" must not be null").toString());
        }
        // Casts the general descriptor and delegates to the ProblemDescriptor overload, which
        // performs the replacement.
        applyFix(project, (ProblemDescriptor)descriptor);
      }
    };
  }
}
