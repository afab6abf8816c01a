/*
 * Checks the action group registered as "AddJpaProviderSupport". It has one child per vendor and
 * is hidden while the caret is outside every unit. Its Hibernate child writes into the unit at the
 * caret either the connection settings of the data source assigned to that unit, or the provider
 * class and empty connection keys when no data source is assigned. Events come from the event
 * helper, which serves the PSI file and a stub editor whose caret sits at a given offset.
 */
package com.intellij.jpa.actions;

import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Editor;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

class AddJpaProviderSupportTest {
  @TempDir File dir;

  @Test
  void providerActionWritesTheAssignedDataSourceOrTheDefaultsIntoTheUnitAtTheCaret() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name='shop'>\n</persistence-unit>\n<persistence-unit name='stock'>\n</persistence-unit>");
    // Builds a fresh instance of the registered action's class through its no-argument
    // constructor.
    DefaultActionGroup group = (DefaultActionGroup)ActionManager.getInstance().getAction("AddJpaProviderSupport").getClass().getConstructor().newInstance();
    assertEquals(List.of("Hibernate", "EclipseLink", "OpenJPA", "TopLink"), group.getChildActions().stream().map(AnAction::getTemplateText).toList());
    // The first child is the Hibernate action, as the order asserted above shows.
    AnAction vendor = group.getChildActions().get(0);
    PsiFile file = PsiManager.getInstance(f.project).findFile(f.facet.getMainDeploymentDescriptor().getVirtualFile());
    // The file text is read from disk only to compute caret offsets.
    String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Path.of(file.getVirtualFile().getPath())));

    // Offset 0 lies before every persistence-unit tag.
    AnActionEvent outside = event(file, 0);
    group.update(outside);
    assertFalse(outside.getPresentation().isVisible());

    LocalDataSource dataSource = new LocalDataSource("db", "org.h2.Driver", "jdbc:h2:mem:shop", "sa", "secret");
    f.facet.setDataSourceId(f.unit("shop"), DbPsiFacade.getInstance(f.project).addDataSource(dataSource).getUniqueId());
    // Adding 8 skips the 7 characters of "'shop'>" and the newline after them, so the caret lands
    // inside the shop unit's body.
    AnActionEvent inShop = event(file, text.indexOf("'shop'>") + 8);
    vendor.update(inShop);
    assertTrue(inShop.getPresentation().isEnabled());
    vendor.actionPerformed(inShop);
    Properties shop = f.unit("shop").getModelHelper().getPersistenceUnitProperties();
    // The data source's URL, driver, user name and password become exactly these four hibernate
    // keys.
    assertEquals(Map.of("hibernate.connection.url", "jdbc:h2:mem:shop", "hibernate.connection.driver_class", "org.h2.Driver",
                        "hibernate.connection.username", "sa", "hibernate.connection.password", "secret"), shop);
    assertEquals("org.hibernate.jpa.HibernatePersistenceProvider", JpaUtil.findJpaProvider(f.facet, f.unit("shop"), true).getProviderClassName(),
                 "the provider the console's persistence.xml names");

    // stock has no data source id, so the action writes the provider class and empty connection
    // keys.
    vendor.actionPerformed(event(file, text.indexOf("'stock'>") + 8));
    assertEquals("org.hibernate.jpa.HibernatePersistenceProvider", f.unit("stock").getProvider().getValue());
    assertEquals(Map.of("hibernate.connection.url", "", "hibernate.connection.driver_class", "", "hibernate.connection.username", "",
                        "hibernate.connection.password", ""), f.unit("stock").getModelHelper().getPersistenceUnitProperties());
  }

  private static AnActionEvent event(PsiFile file, int offset) {
    // Editor and its caret model act as single-method types here: the outer lambda yields the
    // caret model, which yields the offset.
    Editor editor = () -> () -> offset;
    // Data is looked up by key name through Map::get, so any other key gives null.
    return new AnActionEvent(Map.of(CommonDataKeys.PSI_FILE.getName(), file, CommonDataKeys.EDITOR.getName(), editor)::get);
  }
}
