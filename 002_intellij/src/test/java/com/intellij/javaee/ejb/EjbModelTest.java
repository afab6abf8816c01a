/*
 * Checks the EJB model of a facet, where ejb-jar.xml beans are merged with beans declared by
 * annotations on classes of the module. It also checks the environment inspection's report and fix
 * for double injection. Each test builds class objects through psiClass, which registers them with
 * JavaPsiFacade, and then registers one descriptor. The descriptor comes either from models
 * (ejbJar) or from real XML parsed into DOM (ejbJarXml). Both helpers clear DomService first, so
 * the facet's merged and XML roots see only that descriptor. start must run first, because it
 * creates the module, the source root and the Java file that every class reports as its parent.
 */
package com.intellij.javaee.ejb;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.facet.FacetManager;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.SessionBean;
import com.intellij.javaee.model.common.ejb.EjbDescriptorVersion;
import com.intellij.javaee.model.enums.SessionType;
import com.intellij.javaee.model.enums.TransAttribute;
import com.intellij.javaee.model.enums.TransactionType;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.EnterpriseBeans;
import com.intellij.javaee.model.xml.ejb.Interceptors;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.ModelMergerUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static com.intellij.javaee.ejb.EjbCodeInsightTest.model;
import static com.intellij.javaee.ejb.EjbCodeInsightTest.value;
import static org.junit.jupiter.api.Assertions.*;

/** The EJB model of a facet (ejb-jar.xml merged with the module's annotated classes) and the environment inspection over it. */
class EjbModelTest {
  /**
   * A fresh directory per test, holding the project, the module file and the src tree.
   */
  @TempDir File dir;
  private Project project;
  private Module module;
  private EjbFacet facet;
  /**
   * The Java file object that psiClass gives every class as its parent; it is backed by
   * src/shop/Beans.java.
   */
  private PsiJavaFile file;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    module = ModuleManager.getInstance(project).newModule(new File(dir, "ejb.iml").getPath(), "JAVA_MODULE");
    // The facet is kept so tests can read its merged root and its XML root.
    FacetManager.getInstance(module).addFacet(facet = new EjbFacet(module, "EJB"));
    File source = new File(dir, "src/shop/Beans.java");
    source.getParentFile().mkdirs();
    // The file must exist so that findFileByIoFile returns a virtual file for getVirtualFile.
    source.createNewFile();
    ModifiableRootModel roots = ModuleRootManager.getInstance(module).getModifiableModel();
    // Adds src as a source folder that is not a test source (false); commit applies the change to
    // the module.
    roots.addSourceFolder("file://" + new File(dir, "src").getPath(), false);
    roots.commit();
    file = model(PsiJavaFile.class, "getProject", project, "getVirtualFile", LocalFileSystem.getInstance().findFileByIoFile(source));
  }

  /** An annotation with the attribute values. */
  private static PsiAnnotation annotation(String name, Map<String, Object> attributes) {
    // Attribute values come from the map by attribute name; a name missing from the map answers
    // null.
    return model(PsiAnnotation.class, "getQualifiedName", name, "findAttributeValue", (EjbCodeInsightTest.Answer)args -> attributes.get((String)args[0]));
  }

  /** A class of the module's sources with the annotations, fields and methods. */
  private PsiClass psiClass(String name, List<PsiAnnotation> annotations, PsiMember... members) {
    // Members are split by type into methods and fields. The arrays are fixed here, so members
    // added after creation are not seen, and a member that is neither type is dropped.
    PsiClass psiClass = model(PsiClass.class, "getQualifiedName", name, "getName", name.substring(name.indexOf('.') + 1), "getParent", file,
                              "getProject", project, "getSupers", new PsiClass[0], "getAnnotations", annotations.toArray(new PsiAnnotation[0]),
                              "getMethods", Stream.of(members).filter(PsiMethod.class::isInstance).toArray(PsiMethod[]::new),
                              "getFields", Stream.of(members).filter(PsiField.class::isInstance).toArray(PsiField[]::new));
    // Registering the class makes qualified names in XML and annotations resolve to this object.
    JavaPsiFacade.getInstance(project).addClass(psiClass);
    return psiClass;
  }

  /** Registers the facet's ejb-jar.xml with the session beans. */
  private void ejbJar(SessionBean... sessions) {
    // Only sessions are given; entities and message-driven beans are empty lists.
    EnterpriseBeans beans = model(EnterpriseBeans.class, "getSessions", List.of(sessions), "getEntities", List.of(), "getMessageDrivens", List.of());
    // Clearing first means a test that registers a descriptor twice keeps only the last one.
    DomService.getInstance().clear();
    // An empty interceptor list is given rather than none, so the interceptors getter still
    // answers a list.
    EjbJar root = model(EjbJar.class, "getEnterpriseBeans", beans, "getInterceptors", model(Interceptors.class, "getInterceptors", List.of()));
    DomService.getInstance().addFileElement(model(DomFileElement.class, "getRootElement", root, "getModule", module));
  }

  /** Registers the facet's ejb-jar.xml read from the text. */
  private EjbJar ejbJarXml(String text) throws Exception {
    // The descriptor is written under src/META-INF, inside the module's source folder.
    File xml = new File(dir, "src/META-INF/ejb-jar.xml");
    xml.getParentFile().mkdirs();
    // writeString replaces any earlier text in the file.
    Files.writeString(xml.toPath(), text);
    DomService.getInstance().clear();
    // PsiManager parses the written file; the cast assumes the .xml file parses as an XmlFile.
    XmlFile file = (XmlFile)PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(xml));
    // DomManager maps the XML onto the EjbJar DOM interfaces, so element values resolve through
    // the model.
    DomFileElement<EjbJar> fileElement = DomManager.getDomManager(project).getFileElement(file, EjbJar.class);
    DomService.getInstance().addFileElement(fileElement);
    // Returning the root lets tests walk the parsed descriptor directly.
    return fileElement.getRootElement();
  }

  /**
   * Declares two sessions. Cart is stateful with home shop.CartHome, timeout method expire, an
   * init method pairing create with ejbCreate, and bean transactions. Order is stateless. A
   * container transaction gives every Cart method ("*") RequiresNew, and shop.Audit is bound to
   * Cart's buy.
   */
  private static final String CART_AND_ORDER = "<ejb-jar version=\"3.0\"><enterprise-beans><session><ejb-name>Cart</ejb-name><home>shop.CartHome</home>" +
    "<ejb-class>shop.CartBean</ejb-class><session-type>Stateful</session-type><timeout-method><method-name>expire</method-name></timeout-method>" +
    "<init-method><create-method><method-name>create</method-name></create-method><bean-method><method-name>ejbCreate</method-name></bean-method></init-method>" +
    "<transaction-type>Bean</transaction-type></session><session><ejb-name>Order</ejb-name><ejb-class>shop.OrderBean</ejb-class>" +
    "<session-type>Stateless</session-type></session></enterprise-beans><assembly-descriptor><container-transaction><method><ejb-name>Cart</ejb-name>" +
    "<method-name>*</method-name></method><trans-attribute>RequiresNew</trans-attribute></container-transaction><interceptor-binding>" +
    "<ejb-name>Cart</ejb-name><interceptor-class>shop.Audit</interceptor-class><method><method-name>buy</method-name></method></interceptor-binding>" +
    "</assembly-descriptor></ejb-jar>";

  @Test
  void methodsNamedInEjbJarXmlResolveInTheClassesOfTheBeanTheirNameFinds() throws Exception {
    // Method objects that answer only their name; resolution is checked by identity.
    PsiMethod create = model(PsiMethod.class, "getName", "create"), ejbCreate = model(PsiMethod.class, "getName", "ejbCreate");
    PsiMethod expire = model(PsiMethod.class, "getName", "expire"), buy = model(PsiMethod.class, "getName", "buy");
    // create lives only on the home class; ejbCreate, expire and buy live only on the bean class.
    psiClass("shop.CartHome", List.of(), create);
    psiClass("shop.CartBean", List.of(), ejbCreate, expire, buy);
    EjbJar root = ejbJarXml(CART_AND_ORDER);
    com.intellij.javaee.model.xml.ejb.SessionBean cart = root.getEnterpriseBeans().getSessions().get(0);
    // The create-method name resolves in the home class named by home, while the bean-method name
    // resolves in the ejb-class.
    assertSame(create, cart.getInitMethods().get(0).getCreateMethod().getMethodName().getValue());
    assertSame(ejbCreate, cart.getInitMethods().get(0).getBeanMethod().getMethodName().getValue());
    assertSame(expire, cart.getTimeoutMethod().getMethodName().getValue());
    // The binding names only the bean and the method, and buy still resolves in Cart's bean class.
    assertSame(buy, root.getAssemblyDescriptor().getInterceptorBindings().get(0).getMethod().getMethodName().getValue());
  }

  @Test
  void beansOfEjbJarXmlHaveTheirSessionTypeTransactionsAndVersion() throws Exception {
    // The annotation gives the bean the name Order, the same name as the XML's Order bean. No
    // class is registered for Cart.
    psiClass("shop.OrderBean", List.of(annotation("javax.ejb.Stateless", Map.of("name", "Order"))));
    ejbJarXml(CART_AND_ORDER);
    List<? extends SessionBean> sessions = facet.getMergedRoot().getEnterpriseBeans().getSessions();
    SessionBean cart = sessions.get(0), order = sessions.get(1);
    // The version comes from the version attribute of ejb-jar. The session type and transaction
    // type come from Cart's own elements, and RequiresNew comes from the "*" container
    // transaction.
    assertEquals(List.of(EjbDescriptorVersion.EJB_VERSION_3_0, SessionType.STATEFUL, TransactionType.BEAN, TransAttribute.REQUIRES_NEW),
                 List.of(cart.getEjbVersion(), cart.getSessionType().getValue(), cart.getTransactionManagementType().getValue(), cart.getTransactionAttribute().getValue()));
    // Order has two implementations: the XML bean and the bean from its annotated class.
    assertEquals(2, ModelMergerUtil.getImplementations(order).size());
    // Order gets REQUIRED even though neither the XML nor its annotations name a transaction
    // attribute.
    assertEquals(List.of(EjbDescriptorVersion.EJB_VERSION_3_0, TransAttribute.REQUIRED), List.of(order.getEjbVersion(), order.getTransactionAttribute().getValue()));
  }

  @Test
  void anEnumConstantNoneOfTheEnumsNamesGivesNoValue() {
    // The Stateless annotation has no name, and the transaction attribute's text matches no
    // TransAttribute constant.
    psiClass("shop.OrderBean", List.of(annotation("javax.ejb.Stateless", Map.of()), annotation("javax.ejb.TransactionAttribute", Map.of("value", "REQUIRES_NEWW"))));
    // An empty descriptor, so the only bean is the annotated one.
    ejbJar();
    // The unmatched constant gives a null value rather than a default constant or an exception.
    assertNull(facet.getMergedRoot().getEnterpriseBeans().getSessions().get(0).getTransactionAttribute().getValue());
  }

  @Test
  void beanOfTheDescriptorAndOfAnnotationsWithOneNameIsOneBean() {
    // Used below only as the value of the Local annotation.
    PsiClass cart = psiClass("shop.Cart", List.of());
    PsiClass cartBean = psiClass("shop.CartBean", List.of(annotation("javax.ejb.Stateless", Map.of("name", "Cart")),
                                                          annotation("javax.ejb.Local", Map.of("value", cart))));
    // A Stateful annotation with no name; the test expects the bean to be named after the simple
    // class name, OrderBean.
    psiClass("shop.OrderBean", List.of(annotation("javax.ejb.Stateful", Map.of())));
    // The XML bean has the same name as CartBean's annotation, sets bean transactions and lists no
    // business locals.
    SessionBean xml = model(com.intellij.javaee.model.xml.ejb.SessionBean.class, "getEjbName", value("Cart"), "getEjbClass", value(cartBean),
                            "getTransactionManagementType", value(TransactionType.BEAN), "getBusinessLocals", List.of());
    ejbJar(xml);

    List<? extends SessionBean> sessions = facet.getMergedRoot().getEnterpriseBeans().getSessions();
    // The XML bean and the annotated bean named Cart count as one bean, which comes before
    // OrderBean.
    assertEquals(List.of("Cart", "OrderBean"), sessions.stream().map(bean -> bean.getEjbName().getValue()).toList());
    SessionBean merged = sessions.get(0);
    // The XML bean is the first implementation, and the annotated class is the second.
    assertSame(xml, ModelMergerUtil.getImplementations(merged).get(0));
    assertEquals(2, ModelMergerUtil.getImplementations(merged).size());
    // The transaction type comes from the XML, since only the XML sets it.
    assertEquals(TransactionType.BEAN, merged.getTransactionManagementType().getValue());
    // The XML lists no locals, so the merged list is the class from the Local annotation.
    assertEquals(List.of(cart), merged.getBusinessLocals().stream().map(local -> local.getValue()).toList());
  }

  @Test
  void twoReferencesInjectedIntoOneFieldAreReportedAndOneIsRemoved() throws Exception {
    // An array holder lets the field's answer return the class that is created after the field.
    PsiClass[] shop = new PsiClass[1];
    // hasModifierProperty answers false for every modifier, so the field is treated as neither
    // static nor final.
    PsiField cart = model(PsiField.class, "getName", "cart", "getContainingClass", (EjbCodeInsightTest.Answer)args -> shop[0], "getProject", project,
                          "hasModifierProperty", false);
    shop[0] = psiClass("shop.ShopBean", List.of(), cart);
    // The same target is placed in both references, so two injections point at the field cart.
    String target = "<injection-target><injection-target-class>shop.ShopBean</injection-target-class><injection-target-name>cart</injection-target-name></injection-target>";
    // An ejb-local-ref named ejb/Cart and a resource-ref named jdbc/Cart, both targeting
    // ShopBean.cart.
    ejbJarXml("<ejb-jar><enterprise-beans><session><ejb-name>Shop</ejb-name><ejb-class>shop.ShopBean</ejb-class><ejb-local-ref><ejb-ref-name>ejb/Cart</ejb-ref-name>" +
                                    target + "</ejb-local-ref><resource-ref><res-ref-name>jdbc/Cart</res-ref-name>" + target + "</resource-ref></session></enterprise-beans></ejb-jar>");

    LocalInspectionTool inspection = ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection").getExtensionList().stream()
      .filter(tool -> tool.getShortName().equals("EjbEnvironmentInspection")).findFirst().orElseThrow();
    ProblemsHolder holder = new ProblemsHolder(project);
    // Only the field is visited; the report belongs to the field and not to its class.
    cart.accept(inspection.buildVisitor(holder, false));
    assertEquals(List.of("More than one dependency injection is configured for field 'cart'"),
                 holder.getResults().stream().map(ProblemDescriptor::getDescriptionTemplate).toList());
    ProblemDescriptor problem = holder.getResults().get(0);
    // Two fixes are offered, and the first one is applied below.
    assertEquals(2, problem.getFixes().length);
    problem.getFixes()[0].applyFix(project, problem);
    SessionBean bean = facet.getXmlRoot().getEnterpriseBeans().getSessions().get(0);
    // Both references keep their names after the fix, so the fix did not remove either reference.
    assertEquals(List.of(List.of("ejb/Cart"), List.of("jdbc/Cart")), Stream.of(bean.getEjbReferences(), bean.getResources())
      .map(references -> references.stream().map(reference -> reference.getName().getStringValue()).toList()).toList());
    // Across both references only one injection target remains, so the fix removed exactly one of
    // the two.
    assertEquals(1, Stream.concat(bean.getEjbReferences().stream(), bean.getResources().stream()).mapToInt(reference -> reference.getTargetMembers().size()).sum());
  }
}
