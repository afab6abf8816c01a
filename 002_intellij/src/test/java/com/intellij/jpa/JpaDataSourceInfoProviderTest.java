/*
 * Checks the JPA data source info provider, which reads the connection properties of persistence
 * units in persistence.xml and proposes data sources from them. The first test has a unit with
 * hibernate, unprefixed and eclipselink properties, plus a unit with none. It expects one data
 * source per vendor, and expects that nothing is offered once dataSourceCreated has stored the
 * data source id in the facet. The second test shows that a persistence.xml under a test source
 * root yields nothing.
 */
package com.intellij.jpa;

import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.openapi.util.Pair;
import com.intellij.persistence.database.DataSourceInfo;
import com.intellij.persistence.database.autoconfig.DataSourceInfoProviderEx;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaDataSourceInfoProviderTest {
  @TempDir File dir;

  @Test
  void eachVendorsConnectionPropertiesOfAUnitGiveADataSourceUntilOneIsCreated() throws Exception {
    // As the asserts below show, the hibernate URL wins over the unprefixed "connection.url",
    // while the unprefixed "connection.driver_class" still supplies the hibernate data source's
    // driver.
    JpaFixture f = new JpaFixture(dir,
      "<persistence-unit name='shop'><properties>" +
      "<property name='hibernate.connection.url' value='jdbc:h2:mem:a'/><property name='connection.url' value='jdbc:h2:mem:ignored'/>" +
      "<property name='connection.driver_class' value='org.h2.Driver'/><property name='hibernate.connection.username' value='sa'/>" +
      "<property name='eclipselink.jdbc.url' value='jdbc:h2:mem:b'/></properties></persistence-unit>" +
      "<persistence-unit name='plain'/>");
    DataSourceInfoProviderEx provider = DataSourceInfoProviderEx.EP_NAME.findExtension(JpaDataSourceInfoProvider.class);
    PsiFile persistenceXml = PsiManager.getInstance(f.project).findFile(f.facet.getMainDeploymentDescriptor().getVirtualFile());

    List<Pair<PsiElement, DataSourceInfo>> found = provider.detect(f.module, persistenceXml);
    // One data source for hibernate and one for eclipselink; the "plain" unit has no properties
    // and adds none.
    assertEquals(2, found.size());
    LocalDataSource hibernate = (LocalDataSource)found.get(0).second;
    // The name is the unit name followed by the vendor in parentheses.
    assertEquals("shop (hibernate)", hibernate.getName());
    assertEquals("jdbc:h2:mem:a", hibernate.getEffectiveUrl());
    assertEquals("org.h2.Driver", hibernate.getDriverClass());
    assertEquals("sa", hibernate.getUsername());
    // No password property is given, so the password stays null.
    assertNull(hibernate.getPassword());
    assertEquals("jdbc:h2:mem:b", ((LocalDataSource)found.get(1).second).getEffectiveUrl());
    // Each result pairs the data source with the XML tag of the unit it came from.
    assertSame(f.unit("shop").getXmlTag(), found.get(0).first);

    // Records the chosen data source for the unit the pair points at.
    provider.dataSourceCreated(f.module, hibernate, found.get(0));
    assertEquals(hibernate.getUniqueId(), f.facet.getDataSourceId(f.unit("shop")));
    assertNull(f.facet.getDataSourceId(f.unit("plain")));
    // "shop" is the only unit with connection properties, and it now has a data source, so the
    // list is empty.
    assertTrue(provider.detect(f.module, persistenceXml).isEmpty(), "a unit with a data source is not offered again");
  }

  @Test
  void persistenceXmlOfTestSourcesIsNotLookedAt() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name='shop'><properties><property name='openjpa.ConnectionURL' value='jdbc:x'/></properties></persistence-unit>");
    var model = com.intellij.openapi.roots.ModuleRootManager.getInstance(f.module).getModifiableModel();
    // The true argument marks the folder as a test source root.
    model.addSourceFolder(f.url("shop/test"), true);
    model.commit();
    File testXml = f.file("shop/test/META-INF/persistence.xml", "<persistence/>");
    DataSourceInfoProviderEx provider = DataSourceInfoProviderEx.EP_NAME.findExtension(JpaDataSourceInfoProvider.class);
    PsiManager psi = PsiManager.getInstance(f.project);

    // The test-root persistence.xml is skipped, while the main descriptor still yields its single
    // openjpa data source.
    assertTrue(provider.detect(f.module, psi.findFile(com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(testXml.getPath()))).isEmpty());
    assertEquals(1, provider.detect(f.module, psi.findFile(f.facet.getMainDeploymentDescriptor().getVirtualFile())).size());
  }
}
