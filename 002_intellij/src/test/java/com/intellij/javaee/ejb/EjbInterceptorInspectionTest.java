/*
 * Checks the EJB interceptor inspections by running each inspection's visitor over hand-built
 * class objects and comparing the reported problems as text. Before each test, start makes a
 * project with an EJB facet, a bean class and an interceptor class, and registers an ejb-jar model
 * that names them. The class objects are interface proxies made by obj. Their getMethods reads the
 * beanMethods or interceptorMethods list on every call, so methods added later by method() or by a
 * quick fix are seen. inspect keeps the last results in problems, so a test can apply a fix and
 * then inspect again.
 */
package com.intellij.javaee.ejb;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.facet.FacetManager;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.xml.ejb.SessionBean;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.EnterpriseBeans;
import com.intellij.javaee.model.xml.ejb.Interceptor;
import com.intellij.javaee.model.xml.ejb.Interceptors;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.intellij.javaee.ejb.EjbCodeInsightTest.model;
import static com.intellij.javaee.ejb.EjbCodeInsightTest.value;
import static org.junit.jupiter.api.Assertions.*;

/** The EJB interceptor inspection over a session bean class and an interceptor class of ejb-jar.xml. */
class EjbInterceptorInspectionTest {
  /**
   * A fresh directory for each test; the host project, the module file and the generated source
   * files all live under it.
   */
  @TempDir File dir;
  private Project project;
  /**
   * Collects every annotation object whose delete was called, so a test can check exactly which
   * annotation a fix removed.
   */
  private final List<Object> deleted = new ArrayList<>();
  /**
   * The live method lists behind the two class objects; method() appends to them, and the
   * interceptor's add answer appends too.
   */
  private final List<PsiMethod> beanMethods = new ArrayList<>();
  private final List<PsiMethod> interceptorMethods = new ArrayList<>();
  private PsiClass beanClass, interceptorClass;

  @BeforeEach
  void start() throws Exception {
    // The line consumer discards every line it is given.
    project = HostStart.start(dir, line -> {});
    Module module = ModuleManager.getInstance(project).newModule(new File(dir, "ejb.iml").getPath(), "JAVA_MODULE");
    FacetManager.getInstance(module).addFacet(new EjbFacet(module, "EJB"));
    // psiClass also creates an empty source file and registers the class with JavaPsiFacade, so
    // both classes can be found by qualified name.
    beanClass = psiClass("shop.CartBean", beanMethods);
    interceptorClass = psiClass("shop.Audit", interceptorMethods);
    // The bean names beanClass as its ejb-class and answers value(null) for home, remote, local
    // and local-home, so only the bean class describes it.
    SessionBean bean = model(SessionBean.class, "getEjbName", value("Cart"), "getEjbClass", value(beanClass), "getHome", value(null),
                         "getRemote", value(null), "getLocal", value(null), "getLocalHome", value(null));
    // Sessions are the only kind of bean; empty entity and message-driven lists still answer those
    // getters with lists.
    EnterpriseBeans beans = model(EnterpriseBeans.class, "getSessions", List.of(bean), "getEntities", List.of(), "getMessageDrivens", List.of());
    // One interceptor entry whose class is interceptorClass; this is what makes Audit an
    // interceptor class for the inspections.
    Interceptors interceptors = model(Interceptors.class, "getInterceptors", List.of(model(Interceptor.class, "getInterceptorClass", value(interceptorClass))));
    // Clearing before adding leaves this test's ejb-jar root as the only registered file element.
    DomService.getInstance().clear();
    // getModule ties the descriptor to the module that carries the EJB facet.
    DomService.getInstance().addFileElement(model(DomFileElement.class, "getRootElement",
                                                  model(EjbJar.class, "getEnterpriseBeans", beans, "getInterceptors", interceptors), "getModule", module));
  }

  /** Answers a call from the proxy and the call's arguments. */
  private interface Answer {
    /**
     * Called on each invocation in place of a fixed answer, so a result can depend on the
     * arguments or on later state.
     */
    Object answer(Object proxy, Object[] args);
  }

  /** An object of the interface answering each named method with the value given (an Answer is asked). */
  @SuppressWarnings("unchecked")
  private <T> T obj(Class<T> type, Object... answers) {
    // Answers are looked up by method name alone, so every overload of a name gets the same
    // answer.
    Map<String, Object> map = new java.util.HashMap<>();
    // Reads name/value pairs. An odd number of arguments makes answers[i + 1] throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < answers.length; i += 2) map.put((String)answers[i], answers[i + 1]);
    return (T)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (p, m, a) -> {
      // An Answer value is run on every call; any other value is returned as it is, including a
      // mapped null.
      if (map.containsKey(m.getName())) return map.get(m.getName()) instanceof Answer answer ? answer.answer(p, a) : map.get(m.getName());
      // Default interface methods run their own body, so they work through the answered abstract
      // methods.
      if (m.isDefault()) return java.lang.reflect.InvocationHandler.invokeDefault(p, m, a);
      // Identity equals and hashCode let proxies sit in lists and be compared with ==. Any other
      // unanswered method returns null, which Proxy turns into a NullPointerException when the
      // return type is primitive.
      return switch (m.getName()) {
        case "equals" -> p == a[0];
        case "hashCode" -> System.identityHashCode(p);
        default -> null;
      };
    });
  }

  /**
   * The qualified name gives both the file path and the simple name. For example, "shop.CartBean"
   * gives dir/shop/CartBean.java and "CartBean", the text after the first dot.
   */
  private PsiClass psiClass(String name, List<PsiMethod> methods) throws java.io.IOException {
    File source = new File(dir, name.replace('.', '/') + ".java");
    source.getParentFile().mkdirs();
    // The file must exist on disk so that findFileByIoFile has something to find for
    // getVirtualFile.
    source.createNewFile();
    PsiFile file = obj(PsiJavaFile.class, "getVirtualFile", LocalFileSystem.getInstance().findFileByIoFile(source), "getProject", project);
    // getMethods copies the list on each call rather than at creation. add appends its argument
    // and returns it, because List.add always returns true here.
    PsiClass psiClass = obj(PsiClass.class, "getQualifiedName", name, "getName", name.substring(name.indexOf('.') + 1), "getSupers", new PsiClass[0],
                            "getProject", project, "getContainingFile", file, "getMethods", (Answer)(p, a) -> methods.toArray(new PsiMethod[0]),
                            "add", (Answer)(p, a) -> methods.add((PsiMethod)a[0]) ? a[0] : null);
    // Registering the class lets name-based lookups through JavaPsiFacade resolve it.
    JavaPsiFacade.getInstance(project).addClass(psiClass);
    return psiClass;
  }

  /** A method of the class with the modifiers, returning the type, with the annotations and parameters (by name). */
  private PsiMethod method(PsiClass owner, List<PsiMethod> methods, String name, String returnType, List<String> modifiers, List<String> annotations,
                           List<String> parameterTypes, String... exceptions) {
    List<PsiAnnotation> psiAnnotations = new ArrayList<>();
    for (String annotation : annotations) {
      // delete records the annotation in deleted; the answer is null on both branches because
      // delete returns nothing.
      psiAnnotations.add(obj(PsiAnnotation.class, "getQualifiedName", annotation, "delete", (Answer)(p, a) -> deleted.add(p) ? null : null));
    }
    List<PsiJavaCodeReferenceElement> references = new ArrayList<>();
    // Each thrown exception becomes a throws-list reference that knows only its qualified name.
    for (String exception : exceptions) references.add(obj(PsiJavaCodeReferenceElement.class, "getQualifiedName", exception));
    List<PsiParameter> parameters = new ArrayList<>();
    // Parameter types are parsed from text by type(), so "int" gives the primitive type.
    for (String type : parameterTypes) parameters.add(obj(PsiParameter.class, "getType", type(type)));
    // hasModifierProperty answers by membership in the modifiers list; for example,
    // List.of(PUBLIC, FINAL) makes the method both public and final.
    PsiMethod method = obj(PsiMethod.class, "getName", name, "getContainingClass", owner, "getParent", owner, "getProject", project,
                           "getReturnType", type(returnType), "getAnnotations", psiAnnotations.toArray(new PsiAnnotation[0]),
                           "hasModifierProperty", (Answer)(p, a) -> modifiers.contains(a[0]),
                           "getThrowsList", obj(PsiReferenceList.class, "getReferenceElements", references.toArray(new PsiJavaCodeReferenceElement[0])),
                           "getParameterList", obj(PsiParameterList.class, "getParameters", parameters.toArray(new PsiParameter[0])));
    // Appending here makes the owner's getMethods return the methods in the order they were
    // declared.
    methods.add(method);
    return method;
  }

  private PsiType type(String text) {
    // A null context parses the text without resolving it against any surrounding code.
    return com.intellij.psi.JavaPsiFacade.getInstance(project).getElementFactory().createTypeFromText(text, null);
  }

  private List<String> inspect(PsiClass aClass) {
    // With no short name given, the interceptor error inspection is run.
    return inspect(aClass, "EjbInterceptorInspection");
  }

  private List<String> inspect(PsiClass aClass, String shortName) {
    // Picks the registered local inspection with this short name; orElseThrow fails the test if
    // none is registered.
    LocalInspectionTool inspection = ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection").getExtensionList().stream()
      .filter(tool -> tool.getShortName().equals(shortName)).findFirst().orElseThrow();
    ProblemsHolder holder = new ProblemsHolder(project);
    // The visitor is built with isOnTheFly set to false and is accepted by the class itself.
    aClass.accept(inspection.buildVisitor(holder, false));
    // Kept in a field so the test can reach the descriptors and their fixes after the call.
    problems = holder.getResults();
    List<String> result = new ArrayList<>();
    for (ProblemDescriptor problem : problems) {
      PsiElement at = problem.getPsiElement();
      // Problems on an identifier are prefixed with its text, as in "start: Method 'start' should
      // not be final". Problems on other elements, such as a throws reference, give only the
      // description.
      result.add((at instanceof PsiIdentifier ? at.getText() + ": " : "") + problem.getDescriptionTemplate());
    }
    return result;
  }

  /**
   * Holds the results of the latest inspect call; it is null before the first call.
   */
  private List<ProblemDescriptor> problems;

  @Test
  void lifecycleMethodsOfABeanClassAreCheckedAndDuplicatesRemovable() {
    // Modifier lists are plain strings, matched with contains by the method objects.
    List<String> pub = List.of(PsiModifier.PUBLIC);
    method(beanClass, beanMethods, "init", "void", pub, List.of("javax.annotation.PostConstruct"), List.of());
    // A second PostConstruct method that is also final, so it triggers both the duplicate report
    // and the final report.
    PsiMethod start = method(beanClass, beanMethods, "start", "void", List.of(PsiModifier.PUBLIC, PsiModifier.FINAL), List.of("javax.annotation.PostConstruct"), List.of());
    // A PreDestroy method with three faults: an int parameter, an int return and two thrown
    // exceptions. Only IOException is expected to be reported; IllegalStateException is not.
    method(beanClass, beanMethods, "stop", "int", pub, List.of("javax.annotation.PreDestroy"), List.of("int"), "java.io.IOException", "java.lang.IllegalStateException");
    // A method with no annotation, which must give no report.
    method(beanClass, beanMethods, "buy", "void", pub, List.of(), List.of());

    // Both sides are sorted, so the test fixes the set of messages and not the order in which they
    // are reported.
    assertEquals(List.of("init: More than one PostConstruct method in 'CartBean'",
                         "start: More than one PostConstruct method in 'CartBean'",
                         "start: Method 'start' should not be final",
                         "stop: Parameters of 'stop' should be []",
                         "stop: Method 'stop' should return 'void'",
                         "Method 'stop' should not throw 'java.io.IOException'").stream().sorted().toList(),
                 inspect(beanClass).stream().sorted().toList());

    // Picks the duplicate report whose element's parent is the start method, not the one on init.
    ProblemDescriptor duplicate = problems.stream().filter(p -> p.getPsiElement().getParent() == start && p.getDescriptionTemplate().startsWith("More")).findFirst().orElseThrow();
    assertEquals("Remove @PostConstruct of start()", duplicate.getFixes()[0].getName());
    // The fix is applied to this one descriptor, with the project it belongs to.
    duplicate.getFixes()[0].applyFix(project, duplicate);
    // The fix deleted exactly start's only annotation and no other annotation.
    assertEquals(List.of(start.getAnnotations()[0]), deleted);
  }

  @Test
  void aroundInvokeMethodOfAnInterceptorClassTakesTheInvocationContextAndReturnsObject() throws Exception {
    // A public static AroundInvoke method that returns void and takes no parameters.
    method(interceptorClass, interceptorMethods, "audit", "void", List.of(PsiModifier.PUBLIC, PsiModifier.STATIC), List.of("javax.interceptor.AroundInvoke"), List.of());
    // The order is checked here. The missing InvocationContext class is reported without an
    // identifier prefix.
    assertEquals(List.of("audit: Method 'audit' should not be static",
                         "Class 'javax.interceptor.InvocationContext' is not found",
                         "audit: Method 'audit' should return 'java.lang.Object'"), inspect(interceptorClass));
    // A class with no methods that no interceptor entry names gets no report; it gets its own
    // empty method list.
    assertEquals(List.of(), inspect(psiClass("shop.Plain", new ArrayList<>())));
  }

  @Test
  void warningsForEjbNamedInterceptorMethodsAndInterceptorsWithoutMethodsWhichTheFixGenerates() {
    // The lifecycle method's name begins with "ejb".
    method(beanClass, beanMethods, "ejbLoad", "void", List.of(PsiModifier.PUBLIC), List.of("javax.annotation.PostConstruct"), List.of());
    // The warnings inspection is a separate inspection from the error one, found by its own short
    // name.
    assertEquals(List.of("ejbLoad: Interceptor method 'ejbLoad' should not start with 'ejb'"), inspect(beanClass, "EjbInterceptorWarningsInspection"));

    // The interceptor has no methods at this point, because JUnit creates a new test instance, and
    // so new lists, for each test.
    assertEquals(List.of("Audit: Interceptor class 'Audit' has no interceptor methods"), inspect(interceptorClass, "EjbInterceptorWarningsInspection"));
    // The fix reaches the class's add answer, which appends the new method to interceptorMethods.
    problems.get(0).getFixes()[0].applyFix(project, problems.get(0));
    assertEquals("intercept", interceptorMethods.get(0).getName());
    // Inspecting again after the fix reports nothing, because getMethods now returns the added
    // method.
    assertEquals(List.of(), inspect(interceptorClass, "EjbInterceptorWarningsInspection"));
  }
}
