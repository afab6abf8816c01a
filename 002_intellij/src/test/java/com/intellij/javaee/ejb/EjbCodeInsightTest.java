/*
 * Tests EJB code insight over a session bean "Cart" whose classes and DOM are dynamic proxies
 * built by model(), each answering from a map of method names. Setup starts the host, makes a
 * module with an EJB facet and an empty source file, builds the classes Cart, CartHome, CartBean
 * and Audit, and ties them into a SessionBean inside an EjbJar. It then registers the EjbJar's
 * file element with DomService. Each test fetches a registered extension and runs it: inheritor
 * and overriding-method searches, the implement-business-method intention,
 * NamedMethodResolveConverter, the EJB class delete provider and the interceptor-binding
 * intention. The delete() and add() calls on classes are recorded, so tests can check what those
 * extensions changed.
 */
package com.intellij.javaee.ejb;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.codeInsight.intention.impl.EJBInterceptorBindingAction;
import com.intellij.facet.FacetManager;
import com.intellij.javaee.model.xml.ejb.AssemblyDescriptor;
import com.intellij.javaee.model.xml.ejb.Interceptor;
import com.intellij.javaee.model.xml.ejb.InterceptorBinding;
import com.intellij.javaee.model.xml.ejb.Interceptors;
import com.intellij.javaee.module.view.ejb.InterceptorBindingsDialog;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.history.LocalHistory;
import com.intellij.javaee.module.view.ejb.EjbClassDeleteProvider;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.NamedMethodResolveConverter;
import com.intellij.javaee.model.xml.ejb.SessionBean;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.EnterpriseBeans;
import com.intellij.javaee.model.xml.ejb.NamedMethod;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.search.searches.OverridingMethodsSearch;
import com.intellij.psi.util.MethodSignature;
import com.intellij.util.QueryExecutor;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.GenericDomValue;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** EJB code insight over a session bean "Cart" of ejb-jar.xml: bean class CartBean, remote Cart, home CartHome. */
public class EjbCodeInsightTest {
  /**
   * A fresh folder per test holding the host's files, the module file and src/Cart.java.
   */
  @TempDir File dir;
  private Project project;
  private Module module;
  private PsiJavaFile file;
  private PsiClass cart, cartHome, cartBean;
  /**
   * The session bean: remote interface Cart, home CartHome, bean class CartBean, with no local
   * views.
   */
  private SessionBean bean;
  private PsiClass audit;
  private EjbJar ejbJar;
  /**
   * The live list the assembly descriptor returns; the interceptor intention adds bindings to it
   * through addInterceptorBinding.
   */
  private final List<InterceptorBinding> bindings = new ArrayList<>();
  /**
   * Every class whose delete() was called, in call order.
   */
  private final List<PsiClass> deleted = new ArrayList<>();

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    module = ModuleManager.getInstance(project).newModule(new File(dir, "ejb.iml").getPath(), "JAVA_MODULE");
    FacetManager.getInstance(module).addFacet(new EjbFacet(module, "EJB"));
    File source = new File(dir, "src/Cart.java");
    source.getParentFile().mkdirs();
    // The empty file must exist so the local file system can find it; its parent folder becomes
    // the source root.
    source.createNewFile();
    ModifiableRootModel roots = ModuleRootManager.getInstance(module).getModifiableModel();
    roots.addSourceFolder("file://" + source.getParent(), false);
    roots.commit();
    // The Java file answers only getProject and getVirtualFile; every class built below has it as
    // parent.
    file = model(PsiJavaFile.class, "getProject", project, "getVirtualFile", LocalFileSystem.getInstance().findFileByIoFile(source));
    // The methods built here find their class later through owner(), which reads these fields at
    // call time, so the fields must be set before any method's class is asked for.
    cart = psiClass("Cart", "buy", "checkout");
    cartHome = psiClass("CartHome", "create");
    cartBean = psiClass("CartBean", "buy", "ejbCreate");
    // The local and local-home values hold null, so the bean offers only its remote view.
    bean = model(SessionBean.class, "getEjbName", value("Cart"), "getEjbClass", value(cartBean), "getRemote", value(cart),
                 "getHome", value(cartHome), "getLocal", value(null), "getLocalHome", value(null), "getModule", module);
    EnterpriseBeans beans = model(EnterpriseBeans.class, "getSessions", List.of(bean), "getEntities", List.of(), "getMessageDrivens", List.of());
    audit = psiClass("Audit");
    Interceptors interceptors = model(Interceptors.class, "getInterceptors", List.of(model(Interceptor.class, "getInterceptorClass", value(audit))));
    // Each addInterceptorBinding call builds a new binding with an empty ejb-name and its own
    // class list, appends it to bindings and returns it.
    AssemblyDescriptor assembly = model(AssemblyDescriptor.class, "getInterceptorBindings", bindings, "addInterceptorBinding", (Answer)args -> {
      List<GenericDomValue<?>> classes = new ArrayList<>();
      InterceptorBinding binding = model(InterceptorBinding.class, "getEjbName", text(null, null), "getInterceptorClasses", classes,
                                         "addInterceptorClass", (Answer)args1 -> text(null, classes));
      bindings.add(binding);
      return binding;
    });
    // The ejb-jar declares version "3.0" and the Audit interceptor.
    ejbJar = model(EjbJar.class, "getEnterpriseBeans", beans, "getInterceptors", interceptors, "getAssemblyDescriptor", assembly, "getVersion", text("3.0", null));
    // Emptying DomService first leaves this ejb-jar as the only file element found.
    DomService.getInstance().clear();
    DomService.getInstance().addFileElement(model(DomFileElement.class, "getRootElement", ejbJar, "getModule", module));
  }

  @SuppressWarnings("unchecked")
  public static <T> T model(Class<T> type, Object... getters) {
    Map<String, Object> values = new HashMap<>();
    // Arguments pair a method name with its value, so an odd count throws an index error.
    for (int i = 0; i < getters.length; i += 2) values.put((String)getters[i], getters[i + 1]);
    InvocationHandler handler = (proxy, method, args) -> {
      // An Answer value is called with the call's arguments, which are null for a method without
      // parameters.
      if (values.get(method.getName()) instanceof Answer answer) return answer.answer(args);
      // containsKey lets a mapped null be returned as null instead of falling through to the cases
      // below.
      if (values.containsKey(method.getName())) return values.get(method.getName());
      // Default interface methods run their own body, so methods built on mapped getters also
      // work.
      if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
      // Equality and hashing are by proxy identity.
      if (method.getName().equals("equals")) return proxy == args[0];
      if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
      // toString gives the mapped getName value, or "null"; any other unmapped method returns
      // null, which the proxy cannot return for a primitive return type and so throws.
      return method.getName().equals("toString") ? String.valueOf(values.get("getName")) : null;
    };
    return (T)Proxy.newProxyInstance(EjbCodeInsightTest.class.getClassLoader(), new Class[]{type}, handler);
  }

  /** Answers a call from its arguments. */
  public interface Answer {
    /**
     * args is null when the called method takes no parameters.
     */
    Object answer(Object[] args);
  }

  /** A DOM value the model can set, take out of the list holding it (undefine) or read. */
  private static GenericDomValue<?> text(String initial, List<GenericDomValue<?>> holder) {
    // A one-element array lets the lambdas read and replace the current text.
    String[] text = {initial};
    // The value needs a reference to itself so undefine can remove it from the holder; the array
    // is filled once the proxy exists.
    GenericDomValue<?>[] self = new GenericDomValue<?>[1];
    self[0] = model(com.intellij.util.xml.GenericAttributeValue.class, "getValue", (Answer)args -> text[0], "getStringValue", (Answer)args -> text[0],
                    "setStringValue", (Answer)args -> text[0] = (String)args[0], "undefine", (Answer)args -> holder.remove(self[0]));
    // A value with a holder is in that list from the moment it is made.
    if (holder != null) holder.add(self[0]);
    return self[0];
  }

  /**
   * A DOM value whose getValue always returns the given object, which may be null.
   */
  public static GenericDomValue<?> value(Object value) {
    return model(GenericDomValue.class, "getValue", value);
  }

  /** A public class of the file with public methods taking one String each. */
  private PsiClass psiClass(String name, String... methodNames) {
    List<PsiMethod> methods = new ArrayList<>();
    Map<String, Object> getters = new HashMap<>();
    // The outer proxy below answers getMethods, delete and add itself and passes every other call
    // to this proxy's handler.
    PsiClass psiClass = model(PsiClass.class, "getName", name, "getQualifiedName", name, "getMethods", getters, "getSupers", new PsiClass[0],
                              "getParent", file, "getProject", project);
    // Each method gets this inner proxy as its fallback owner, because the outer proxy does not
    // exist yet.
    for (String methodName : methodNames) methods.add(method(psiClass, methodName));
    InvocationHandler handler = Proxy.getInvocationHandler(psiClass);
    return (PsiClass)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PsiClass.class}, (proxy, method, args) -> {
      // Returns a snapshot of the live list, so methods added later show up in later calls.
      if (method.getName().equals("getMethods")) return methods.toArray(new PsiMethod[0]);
      if (method.getName().equals("delete")) {
        deleted.add((PsiClass)proxy);
        return null;
      }
      if (method.getName().equals("add")) {
        // Appends the method so getMethods and find() see it from then on.
        methods.add((PsiMethod)args[0]);
        return args[0];
      }
      // Other calls run with the outer proxy as the proxy, so identity equality and toString refer
      // to the class the test holds.
      return handler.invoke(proxy, method, args);
    });
  }

  /**
   * Builds a public method of the given name taking one String, whose class is resolved through
   * owner() on each call.
   */
  private PsiMethod method(PsiClass psiClass, String name) {
    PsiMethod[] self = new PsiMethod[1];
    self[0] = (PsiMethod)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PsiMethod.class}, (proxy, method, args) -> switch (method.getName()) {
      case "getName" -> name;
      // Resolved at call time so the answer is the outer class proxy once the fields are set.
      case "getContainingClass", "getParent" -> owner(proxy, psiClass);
      // Every method has the signature "<name>(String)", so methods of the same name in different
      // classes share a signature.
      case "getSignature" -> new MethodSignature(name, "java.lang.String");
      case "hasModifierProperty" -> PsiModifier.PUBLIC.equals(args[0]);
      case "equals" -> proxy == args[0];
      case "hashCode" -> System.identityHashCode(proxy);
      // Any other non-default method returns the method name, toString included.
      default -> method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : name;
    });
    return self[0];
  }

  /** The class a method was made for is looked up among the test's classes by the methods they hold. */
  private PsiClass owner(Object method, PsiClass made) {
    // Looks in cart, cartHome and cartBean in that order, skipping fields not yet set; "buy"
    // exists in both Cart and CartBean but as distinct proxies, so the identity check picks the
    // right one.
    for (PsiClass psiClass : new PsiClass[]{cart, cartHome, cartBean}) {
      if (psiClass != null && List.of(psiClass.getMethods()).contains(method)) return psiClass;
    }
    // Audit's methods, and methods asked for before the fields are set, fall back to the inner
    // proxy the method was built with.
    return made;
  }

  /**
   * Returns the first method with the given name, or null when none has it.
   */
  private PsiMethod find(PsiClass psiClass, String name) {
    for (PsiMethod method : psiClass.getMethods()) if (method.getName().equals(name)) return method;
    return null;
  }

  /**
   * Runs every extension of the point as a QueryExecutor with the parameters and collects its
   * results in order; the return value of execute is ignored.
   */
  @SuppressWarnings("unchecked")
  private <P, R> List<R> search(String point, P parameters) {
    List<R> found = new ArrayList<>();
    for (Object executor : ExtensionPointName.create(point).getExtensionList()) {
      ((QueryExecutor<R, P>)executor).execute(parameters, result -> found.add(result));
    }
    return found;
  }

  @Test
  void beanClassIsFoundAsInheritorOfItsInterfacesOnce() {
    // The bean class implements neither interface directly, but each search reports it exactly
    // once.
    assertEquals(List.of(cartBean), search("com.intellij.classInheritorsSearch", new ClassInheritorsSearch.SearchParameters(cart)));
    assertEquals(List.of(cartBean), search("com.intellij.classInheritorsSearch", new ClassInheritorsSearch.SearchParameters(cartHome)));
    // Nothing names CartBean as a view, so it has no inheritors.
    assertEquals(List.of(), search("com.intellij.classInheritorsSearch", new ClassInheritorsSearch.SearchParameters(cartBean)));
  }

  @Test
  void homeMethodIsOverriddenByItsEjbMethodInTheBeanClass() {
    // The home's create is matched by the bean class's ejbCreate, by the ejb prefix and the
    // capitalized name.
    assertEquals(List.of(find(cartBean, "ejbCreate")),
                 search("com.intellij.overridingMethodsSearch", new OverridingMethodsSearch.SearchParameters(find(cartHome, "create"))));
    // a business method's implementation has its signature; the bean class does not implement the remote interface
    assertEquals(List.of(find(cartBean, "buy")), search("com.intellij.overridingMethodsSearch", new OverridingMethodsSearch.SearchParameters(find(cart, "buy"))));
  }

  @Test
  void missingImplementationOfABusinessMethodIsAddedToTheBeanClass() {
    // Picks the intention by its simple class name.
    PsiElementBaseIntentionAction intention = ExtensionPointName.<PsiElementBaseIntentionAction>create("com.intellij.intentionAction").getExtensionList()
      .stream().filter(action -> action.getClass().getSimpleName().equals("EJBImplementationAction")).findFirst().orElseThrow();
    Editor editor = model(Editor.class, "getCaretModel", model(CaretModel.class, "getOffset", 0));
    // Elements whose parent is a method of the remote interface, which is how the intention finds
    // the business method at the caret.
    PsiElement inCheckout = model(PsiElement.class, "getParent", find(cart, "checkout"));
    PsiElement inBuy = model(PsiElement.class, "getParent", find(cart, "buy"));
    // CartBean already has buy, so the intention is unavailable; checkout is missing, so it is
    // available.
    assertFalse(intention.isAvailable(project, editor, inBuy));
    assertTrue(intention.isAvailable(project, editor, inCheckout));
    assertEquals("Add 'checkout' to 'CartBean'", intention.getText());
    // The intention adds the method through the class's add(), which the outer proxy records in
    // CartBean's method list.
    intention.invoke(project, editor, inCheckout);
    assertNotNull(cartBean.findMethodBySignature(find(cart, "checkout"), false));
    // Once checkout exists in CartBean, the intention is unavailable again.
    assertFalse(intention.isAvailable(project, editor, inCheckout));
  }

  @Test
  void methodsOfEjbJarResolveInTheClassesTheirElementNames() {
    NamedMethodResolveConverter converter = ServiceManager.getService(NamedMethodResolveConverter.class);
    // create-method resolves in the home interface and bean-method in the bean class; checkout is
    // absent from CartBean, and query-method does not resolve create.
    assertEquals(find(cartHome, "create"), converter.fromString("create", context(namedMethod("create-method", bean))));
    assertEquals(find(cartBean, "buy"), converter.fromString("buy", context(namedMethod("bean-method", bean))));
    assertNull(converter.fromString("checkout", context(namedMethod("bean-method", bean))));
    assertNull(converter.fromString("create", context(namedMethod("query-method", bean))));
  }

  @Test
  void deletingAnEjbInterfaceDeletesItsCompanionAfterConfirmation() {
    List<String> titles = new ArrayList<>();
    // This hook records each dialog title and cancels.
    DialogWrapper.setTestDialog(dialog -> {
      titles.add(dialog.getTitle());
      return DialogWrapper.CANCEL_EXIT_CODE;
    });
    try {
      // Cancelling deletes nothing.
      new EjbClassDeleteProvider(project, cart, null).deleteElement(dataId -> null);
      assertEquals(List.of(), deleted);
      DialogWrapper.setTestDialog(dialog -> DialogWrapper.OK_EXIT_CODE);
      new EjbClassDeleteProvider(project, cart, null).deleteElement(dataId -> null);
      // After OK, the remote interface is deleted first and its home companion second.
      assertEquals(List.of(cart, cartHome), deleted);
      // Only the first call's hook recorded titles, so this shows one confirmation dialog per
      // call.
      assertEquals(List.of("Delete EJB Remote Interface"), titles);
      // The deletion leaves a local history label naming the bean.
      assertTrue(LocalHistory.getInstance().getLabels().contains("Deleting EJB class Cart"));
    }
    finally {
      // Clears the hook so later tests see real dialogs.
      DialogWrapper.setTestDialog(null);
    }
  }

  @Test
  void interceptorBindingsOfAnInterceptorClassAreEditedFromItsDeclaration() {
    PsiElementBaseIntentionAction intention = ExtensionPointName.<PsiElementBaseIntentionAction>create("com.intellij.intentionAction").getExtensionList()
      .stream().filter(action -> action instanceof EJBInterceptorBindingAction).findFirst().orElseThrow();
    // The declaration's text range is 0 to 60; per the assertions, offset 3 is in the header and
    // offset 30 is not.
    PsiClass auditClass = model(PsiClass.class, "getQualifiedName", "Audit", "getName", "Audit", "getMethods", new PsiMethod[0],
                                "getParent", file, "getProject", project, "getTextRange", new TextRange(0, 60), "getText", "public class Audit { }");
    // Replaces the registered ejb-jar with one whose interceptor class is this new Audit class, so
    // the intention recognizes it.
    interceptorClassOf(auditClass);
    PsiElement inHeader = model(PsiElement.class, "getParent", auditClass, "getContainingFile", file);
    assertTrue(intention.isAvailable(project, model(Editor.class, "getCaretModel", model(CaretModel.class, "getOffset", 3)), inHeader));
    assertEquals("Edit 'Audit' bindings", intention.getText());
    assertFalse(intention.isAvailable(project, model(Editor.class, "getCaretModel", model(CaretModel.class, "getOffset", 30)), inHeader));

    DialogWrapper.setTestDialog(dialog -> {
      ((InterceptorBindingsDialog)dialog).setBound("Cart", true);
      return DialogWrapper.OK_EXIT_CODE;
    });
    try {
      intention.invoke(project, null, inHeader);
      assertEquals(1, bindings.size());
      // The new binding's ejb-name is Cart and its one interceptor class is Audit.
      assertEquals("Cart", bindings.get(0).getEjbName().getStringValue());
      assertEquals("Audit", bindings.get(0).getInterceptorClasses().get(0).getStringValue());
      DialogWrapper.setTestDialog(dialog -> {
        ((InterceptorBindingsDialog)dialog).setBound("Cart", false);
        return DialogWrapper.OK_EXIT_CODE;
      });
      intention.invoke(project, null, inHeader);
      // The binding itself stays, with an empty class list.
      assertEquals(List.of(), bindings.get(0).getInterceptorClasses());
    }
    finally {
      DialogWrapper.setTestDialog(null);
    }
  }

  /** Makes the class the interceptor class of ejb-jar.xml's interceptor. */
  private void interceptorClassOf(PsiClass psiClass) {
    Interceptors interceptors = model(Interceptors.class, "getInterceptors", List.of(model(Interceptor.class, "getInterceptorClass", value(psiClass))));
    // The new root keeps the original beans, assembly descriptor and version; only the
    // interceptors point at the given class.
    EjbJar root = model(EjbJar.class, "getEnterpriseBeans", ejbJar.getEnterpriseBeans(), "getInterceptors", interceptors,
                        "getAssemblyDescriptor", ejbJar.getAssemblyDescriptor(), "getVersion", ejbJar.getVersion());
    // Emptying DomService first leaves only the new root to be found.
    DomService.getInstance().clear();
    DomService.getInstance().addFileElement(model(DomFileElement.class, "getRootElement", root, "getModule", module));
  }

  /**
   * Builds a method element whose tag name, such as "create-method" or "bean-method", selects
   * which class the converter searches, with the bean as its parent.
   */
  private static NamedMethod namedMethod(String tag, DomElement parent) {
    return model(NamedMethod.class, "getXmlElementName", tag, "getParent", parent);
  }

  private static ConvertContext context(DomElement element) {
    // A context that gives only its invocation element, which the converter reads to find the tag
    // and the bean.
    return new ConvertContext() {
      @Override
      public DomElement getInvocationElement() {
        return element;
      }
    };
  }
}
