/*
 * Builds one module with an EJB facet in a host started in a temporary folder, writes its
 * descriptors under the module's source root, and checks what the WebLogic DOM model makes of
 * them. The shared setup declares a session bean Cart and an entity bean Order with CMP fields id
 * and total, plus a CMP RDBMS mapping of Order; each test then adds or rewrites files and checks
 * delete handlers, CMP field resolution or data source selection.
 */
package com.intellij.javaee.weblogic;

import com.intellij.facet.FacetManager;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.view.JamDeleteHandler;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.javaee.weblogic.model.WeblogicEjbJar;
import com.intellij.javaee.weblogic.model.impl.persistence.WeblogicRdbmsBeanImpl;
import com.intellij.javaee.weblogic.model.persistence.FieldMap;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsBean;
import com.intellij.javaee.weblogic.module.WeblogicEjbFacetUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The WebLogic descriptors of an EJB module, read by the host from the module's files, over the module's EJB model. */
class WeblogicDescriptorsTest {
  /**
   * JUnit gives each test a fresh empty folder, so no descriptor written by one test is seen by
   * another.
   */
  @TempDir File dir;
  private Module module;
  private EjbFacet facet;

  @BeforeEach
  void start() throws Exception {
    // The line consumer ignores every line the host passes to it.
    module = ModuleManager.getInstance(HostStart.start(dir, line -> {})).newModule(new File(dir, "ejb.iml").getPath(), "JAVA_MODULE");
    FacetManager.getInstance(module).addFacet(facet = new EjbFacet(module, "EJB"));
    ModifiableRootModel roots = ModuleRootManager.getInstance(module).getModifiableModel();
    // Files written under src are then in the module's scope, which is where WeblogicEjbFacetUtil
    // looks for descriptor roots.
    roots.addSourceFolder("file://" + new File(dir, "src").getPath(), false);
    roots.commit();
    write("ejb-jar.xml", "<ejb-jar><enterprise-beans><session><ejb-name>Cart</ejb-name></session><entity><ejb-name>Order</ejb-name>" +
                         "<cmp-field><field-name>id</field-name></cmp-field><cmp-field><field-name>total</field-name></cmp-field>" +
                         "</entity></enterprise-beans></ejb-jar>");
    // Both data source elements are present so the version test can tell which one is read; the
    // second field-map names price, which Order doesn't declare.
    write("weblogic-cmp-rdbms-jar.xml", "<weblogic-rdbms-jar><weblogic-rdbms-bean><ejb-name>Order</ejb-name>" +
                                        "<data-source-name>OrderDS</data-source-name><data-source-jndi-name>jdbc/OrderDS</data-source-jndi-name>" +
                                        "<table-map><field-map><cmp-field>total</cmp-field></field-map>" +
                                        "<field-map><cmp-field>price</cmp-field></field-map></table-map></weblogic-rdbms-bean></weblogic-rdbms-jar>");
  }

  private void write(String name, String text) throws Exception {
    File file = new File(dir, "src/META-INF/" + name);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
  }

  private WeblogicRdbmsBean rdbmsBean() {
    // Relies on the RDBMS descriptor written in start.
    return WeblogicEjbFacetUtil.getRdbmsRoot(facet).getWeblogicRdbmsBeans().get(0);
  }

  private List<CommonModelElement> companionsOf(String ejbName) {
    List<CommonModelElement> result = new ArrayList<>();
    // Each registered delete handler may add elements belonging to the bean, so the list follows
    // handler order.
    for (JamDeleteHandler handler : JamDeleteHandler.EP_NAME.getExtensionList()) handler.addModelElements(EjbUtil.findEjbByName(module, ejbName), result);
    return result;
  }

  @Test
  void deletingABeanTakesItsWeblogicEntriesAlong() throws Exception {
    write("weblogic-ejb-jar.xml", "<weblogic-ejb-jar><weblogic-enterprise-bean><ejb-name>Cart</ejb-name></weblogic-enterprise-bean>" +
                                  "<weblogic-enterprise-bean><ejb-name>Order</ejb-name></weblogic-enterprise-bean></weblogic-ejb-jar>");
    WeblogicEjbJar ejbJar = WeblogicEjbFacetUtil.getEjbRoot(facet);

    // Order owns the second weblogic-enterprise-bean and the RDBMS bean, expected in that order.
    assertEquals(List.of(ejbJar.getWeblogicEnterpriseBeans().get(1), rdbmsBean()), companionsOf("Order"));
    assertEquals(List.of(ejbJar.getWeblogicEnterpriseBeans().get(0)), companionsOf("Cart"), "a session bean has no CMP mapping");
  }

  @Test
  void cmpFieldOfAFieldMapResolvesInTheMappedEntityBean() {
    List<FieldMap> fieldMaps = rdbmsBean().getTableMaps().get(0).getFieldMaps();
    // total is the second cmp-field in ejb-jar.xml, so it must resolve to the very object at index
    // 1 of Order's fields.
    assertSame(((EntityBean)EjbUtil.findEjbByName(module, "Order")).getCmpFields().get(1), fieldMaps.get(0).getCmpField().getValue());
    assertNull(fieldMaps.get(1).getCmpField().getValue(), "no such field");
  }

  @Test
  void rdbmsBeanReadsTheDataSourceOfItsDescriptorVersion() throws Exception {
    WeblogicRdbmsBeanImpl bean = (WeblogicRdbmsBeanImpl)rdbmsBean();
    // With no weblogic-ejb-jar.xml, isVersion9x falls back to the RDBMS root, which has no
    // namespace either.
    assertEquals("OrderDS", bean.getRightDataSourceName().getValue(), "descriptors without a namespace: before 9.0");

    // isVersion9x checks this root first, so its namespace alone marks the module as 9.x although
    // the RDBMS descriptor still has none; the same bean object is queried again after the file
    // changes.
    write("weblogic-ejb-jar.xml", "<weblogic-ejb-jar xmlns='http://xmlns.oracle.com/weblogic/weblogic-ejb-jar'/>");
    assertEquals("jdbc/OrderDS", bean.getRightDataSourceName().getValue(), "a schema-bound (9.x and later) descriptor");
  }
}
