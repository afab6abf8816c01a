/*
 * Creates module shop whose library is this JVM's whole class path, and writes the shop unit's
 * persistence.xml into its sources. The registered JPA framework detector then builds the facet
 * from that file, as detection would in the host. unitFile is the virtual file of the first
 * detected unit; the tests pass it to JpaConnectionManager and JpaConsoleRunContext.
 */
package com.intellij.jpa.engine;

import com.intellij.framework.detection.FacetBasedFrameworkDetector;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaFacetType;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/** A module with a JPA facet whose unit "shop" holds the entity Product, on this JVM's class path, in an H2 database. */
class JpaConsoleFixture {
  /**
   * The unit names Hibernate as provider and the nested Product class by its binary name. H2 keeps
   * the in-memory database open with DB_CLOSE_DELAY=-1, the schema is dropped and recreated, and
   * META-INF/data.sql is loaded.
   */
  static final String UNIT = """
    <persistence xmlns="http://xmlns.jcp.org/xml/ns/persistence" version="2.1">
      <persistence-unit name="shop">
        <provider>org.hibernate.jpa.HibernatePersistenceProvider</provider>
        <class>com.intellij.jpa.engine.JpaConsoleFixture$Product</class>
        <properties>
          <property name="javax.persistence.jdbc.url" value="jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1"/>
          <property name="javax.persistence.schema-generation.database.action" value="drop-and-create"/>
          <property name="javax.persistence.sql-load-script-source" value="META-INF/data.sql"/>
        </properties>
      </persistence-unit>
    </persistence>""";
  final PackagingFixture f;
  final JpaFacet facet;
  final PersistencePackageAsVirtualFileImpl unitFile;

  /**
   * Entity and table are both named Product, the name used in the queries and expected in the
   * generated DDL.
   */
  @Entity(name = "Product")
  @Table(name = "Product")
  public static class Product {
    @Id
    public int id;
    public String name;
    public int price;
  }

  JpaConsoleFixture(File dir) throws Exception {
    f = new PackagingFixture(dir);
    Module module = f.module("shop", "shop/src");
    ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
    // Each entry of java.class.path becomes a file URL in one library, putting the classes this
    // JVM sees, Product and Hibernate among them, on the module's class path.
    model.addLibraryEntry(PackagingFixture.library("class path", Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
      .map(path -> "file://" + path).toArray(String[]::new)));
    model.commit();
    File persistence = f.file("shop/src/META-INF/persistence.xml", UNIT);
    // The detector is picked from the com.intellij.framework.detector extensions by its class.
    FacetBasedFrameworkDetector<?, ?> detector = ExtensionPointName.<FacetBasedFrameworkDetector<?, ?>>create("com.intellij.framework.detector")
      .findExtension(JpaFacetType.JpaFrameworkDetector.class);
    facet = (JpaFacet)detector.detect(module, List.of(LocalFileSystem.getInstance().findFileByPath(persistence.getPath())));
    // The file declares only one unit, so the first unit is shop.
    unitFile = PersistencePackageAsVirtualFileImpl.findFile(facet.getPersistenceUnits().get(0), facet);
  }
}
