package com.intellij.javaee.weblogic;

import com.intellij.facet.FacetManager;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.view.JamDeleteHandler;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.ejb.model.CmpField;
import com.intellij.javaee.ejb.model.EnterpriseBean;
import com.intellij.javaee.ejb.model.EntityBean;
import com.intellij.javaee.weblogic.model.WeblogicEjbJar;
import com.intellij.javaee.weblogic.model.WeblogicEnterpriseBean;
import com.intellij.javaee.weblogic.model.impl.persistence.WeblogicRdbmsBeanImpl;
import com.intellij.javaee.weblogic.model.persistence.FieldMap;
import com.intellij.javaee.weblogic.model.persistence.TableMap;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsBean;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsJar;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.ResolvingConverter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The WebLogic descriptors' model, built here the way the host builds it from weblogic-ejb-jar.xml and the CMP RDBMS descriptor. */
class WeblogicDescriptorsTest {
  private static final String NS_12 = "http://xmlns.oracle.com/weblogic/weblogic-ejb-jar";
  @TempDir File dir;
  private Project project;
  private Module module;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    module = ModuleManager.getInstance(project).newModule(new File(dir, "ejb.iml").getPath(), "JAVA_MODULE");
    FacetManager.getInstance(module).addFacet(new EjbFacet(module, "EJB"));
    DomService.getInstance().clear();
  }

  /** A DOM element of the given interface answering its getters from name/value pairs (the host makes these from XML). */
  private <T> T dom(Class<T> type, Object parent, Object... getters) {
    Map<String, Object> values = new HashMap<>();
    values.put("getParent", parent);
    values.put("getModule", module);
    values.put("getXmlElementNamespace", "");
    for (int i = 0; i < getters.length; i += 2) values.put((String)getters[i], getters[i + 1]);
    return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> switch (method.getName()) {
      case "equals" -> proxy == args[0];
      case "hashCode" -> System.identityHashCode(proxy);
      case "toString" -> type.getSimpleName();
      default -> values.get(method.getName());
    }));
  }

  private GenericDomValue<?> value(Object parent, Object value) {
    return dom(GenericDomValue.class, parent, "getValue", value);
  }

  private void addFile(DomElement root) {
    DomService.getInstance().addFileElement(dom(DomFileElement.class, null, "getRootElement", root));
  }

  private List<CommonModelElement> companionsOf(CommonModelElement element) {
    List<CommonModelElement> result = new ArrayList<>();
    for (JamDeleteHandler handler : JamDeleteHandler.EP_NAME.getExtensionList()) handler.addModelElements(element, result);
    return result;
  }

  @Test
  void deletingAnEntityBeanTakesItsWeblogicEntriesAlong() {
    EntityBean order = dom(EntityBean.class, null, "getEjbName", value(null, "Order"));
    EnterpriseBean cart = dom(EnterpriseBean.class, null, "getEjbName", value(null, "Cart"));
    WeblogicEnterpriseBean wlOrder = dom(WeblogicEnterpriseBean.class, null, "getEjbName", value(null, order));
    WeblogicEnterpriseBean wlCart = dom(WeblogicEnterpriseBean.class, null, "getEjbName", value(null, cart));
    WeblogicRdbmsBean rdbmsOrder = dom(WeblogicRdbmsBean.class, null, "getEjbName", value(null, order));
    addFile(dom(WeblogicEjbJar.class, null, "getWeblogicEnterpriseBeans", List.of(wlCart, wlOrder)));
    addFile(dom(WeblogicRdbmsJar.class, null, "getWeblogicRdbmsBeans", List.of(rdbmsOrder)));

    assertEquals(List.of(wlOrder, rdbmsOrder), companionsOf(order));
    assertEquals(List.of(wlCart), companionsOf(cart), "a session bean has no CMP mapping");
    assertEquals(List.of(), companionsOf(dom(EntityBean.class, null, "getEjbName", value(null, ""))), "a bean without a name");
  }

  @Test
  void cmpFieldOfAFieldMapResolvesInTheMappedEntityBean() throws Exception {
    Convert convert = FieldMap.class.getMethod("getCmpField").getAnnotation(Convert.class);
    @SuppressWarnings("unchecked")
    ResolvingConverter<CmpField> converter = (ResolvingConverter<CmpField>)convert.value().getDeclaredConstructor().newInstance();
    CmpField id = dom(CmpField.class, null, "getFieldName", value(null, "id"));
    CmpField total = dom(CmpField.class, null, "getFieldName", value(null, "total"));
    EntityBean order = dom(EntityBean.class, null, "getEjbName", value(null, "Order"), "getCmpFields", List.of(id, total));
    WeblogicRdbmsBean rdbmsBean = dom(WeblogicRdbmsBean.class, null, "getEjbName", value(null, order));
    FieldMap fieldMap = dom(FieldMap.class, dom(TableMap.class, rdbmsBean));
    ConvertContext inFieldMap = context(value(fieldMap, "total"));

    assertSame(total, converter.fromString("total", inFieldMap));
    assertEquals("id", converter.toString(id, inFieldMap));
    assertEquals(List.of(id, total), converter.getVariants(inFieldMap));
    assertNull(converter.fromString("price", inFieldMap), "no such field");
    assertNull(converter.fromString("total", context(value(dom(FieldMap.class, rdbmsBean), "total"))), "a field-map outside a table-map");
  }

  private static ConvertContext context(DomElement element) {
    return new ConvertContext() {
      @Override
      public DomElement getInvocationElement() {
        return element;
      }
    };
  }

  @Test
  void rdbmsBeanReadsTheDataSourceOfItsDescriptorVersion() throws Exception {
    DomFileDescription<?> description = new ExtensionPointName<DomFileDescription<?>>("com.intellij.dom.fileDescription").getExtensionList()
      .stream().filter(d -> d.getRootElementClass() == WeblogicRdbmsJar.class).findFirst().orElseThrow();
    assertEquals("weblogic-rdbms-jar", description.getRootTagName());
    assertSame(WeblogicRdbmsBeanImpl.class, description.getImplementations().get(WeblogicRdbmsBean.class));

    GenericDomValue<?> name = value(null, "OrderDS");
    GenericDomValue<?> jndiName = value(null, "jdbc/OrderDS");
    WeblogicRdbmsBeanImpl bean = new WeblogicRdbmsBeanImpl() {
      @SuppressWarnings("unchecked") public GenericDomValue<EntityBean> getEjbName() { return (GenericDomValue<EntityBean>)value(this, null); }
      @SuppressWarnings("unchecked") public GenericDomValue<String> getDataSourceName() { return (GenericDomValue<String>)name; }
      @SuppressWarnings("unchecked") public GenericDomValue<String> getDataSourceJndiName() { return (GenericDomValue<String>)jndiName; }
      public DomElement getParent() { return null; }
      public Module getModule() { return module; }
      public String getXmlElementNamespace() { return NS_12; }
    };
    assertSame(PsiManager.getInstance(project), bean.getPsiManager());
    assertSame(name, bean.getRightDataSourceName(), "no weblogic-ejb-jar.xml: not known as 9.x");

    addFile(dom(WeblogicEjbJar.class, null, "getXmlElementNamespace", NS_12));
    assertSame(jndiName, bean.getRightDataSourceName(), "a schema-bound (9.x and later) descriptor");

    DomService.getInstance().clear();
    addFile(dom(WeblogicEjbJar.class, null));
    assertSame(name, bean.getRightDataSourceName(), "a DTD-bound 8.1 descriptor");
  }
}
