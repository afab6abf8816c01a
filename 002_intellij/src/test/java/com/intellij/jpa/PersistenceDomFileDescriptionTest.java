/*
 * Checks the DOM file description for persistence.xml. The first test reads two units with the
 * same name and reaches the first unit's properties, module and XML tag. It runs the description's
 * annotator by hand, since automatic highlighting is off, and checks that the file depends on the
 * facet's modification tracker. The second test shows that a persistence root in another namespace
 * is not read as persistence.xml. The third gives a vendor provider subclass, which writes
 * connection info and default properties into units, including under an alias key.
 */
package com.intellij.jpa;

import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.persistence.database.DatabaseConnectionInfo;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.Icon;
import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PersistenceDomFileDescriptionTest {
  @TempDir File dir;

  @Test
  void unitsOfPersistenceXmlAreReadAndTheirDuplicateNamesHighlighted() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name='shop'><properties><property name='a' value='1'/></properties></persistence-unit>" +
                                       "<persistence-unit name='shop'/>");
    // Units with duplicate names are both kept; only the annotator complains about them.
    assertEquals(2, f.facet.getPersistenceUnits().size());
    PersistenceUnit unit = f.facet.getPersistenceUnits().get(0);
    assertEquals("1", unit.getModelHelper().getPersistenceUnitProperties().getProperty("a"));
    assertSame(f.module, unit.getModule());
    // The identifying PSI element of a unit is its persistence-unit XML tag.
    assertEquals("persistence-unit", ((XmlTag)unit.getIdentifyingPsiElement()).getName());

    DomElementAnnotationHolder holder = new DomElementAnnotationHolder();
    DomFileDescription<?> description = DomFileDescription.EP_NAME.findExtension(PersistenceDomFileDescription.class);
    assertFalse(description.isAutomaticHighlightingEnabled());
    // Annotating the parent persistence element lets the annotator compare all units, and it
    // reports the pair of duplicates as one problem.
    description.createAnnotator().annotate(unit.getParent(), holder);
    assertEquals(List.of("Duplicate persistence unit name 'shop'"), holder.getProblems());
    XmlFile file = (XmlFile)PsiManager.getInstance(f.project).findFile(f.facet.getMainDeploymentDescriptor().getVirtualFile());
    // The facet's modification tracker is the file's only dependency item.
    assertEquals(List.of(f.facet.getModificationTracker()), List.copyOf(description.getDependencyItems(file)));
  }

  @Test
  void aPersistenceRootOfAnotherNamespaceIsNoPersistenceXml() throws Exception {
    JpaFixture f = new JpaFixture(dir, "");
    // Same root and unit tags, but the namespace "urn:other" keeps DomManager from giving a
    // Persistence file element.
    File other = f.file("shop/src/other.xml", "<persistence xmlns='urn:other'><persistence-unit name='x'/></persistence>");
    XmlFile file = (XmlFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByPath(other.getPath()));
    assertNull(DomManager.getDomManager(f.project).getFileElement(file, Persistence.class));
  }

  @Test
  void vendorConnectionPropertiesAreWrittenIntoTheUnit() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name='shop'><properties><property name='v.url' value='old'/></properties></persistence-unit>");
    // The asserts below show that "v.url" receives the URL, "v.driver" the driver class and
    // "v.user" the user name, and that "v.Provider" becomes the unit's provider class.
    JpaImplementationProviderBase vendor = new JpaImplementationProviderBase("Vendor", "v.Provider", "v.driver", "v.url", "v.user", "v.password") {
      @Override
      public Icon getProviderIcon() {
        return null;
      }

      @Override
      protected String getPropertyAlias(String propertyName) {
        return propertyName.equals("v.url") ? "v.jdbc.url" : null;
      }
    };
    PersistenceUnit unit = f.unit("shop");
    // The unit already has a "v.url" property, which is enough to count it as configured for the
    // vendor.
    assertTrue(vendor.isConfiguredFor(unit));

    vendor.setConnectionProperties(unit, new DatabaseConnectionInfo() {
      public String getDriverClass() { return "org.h2.Driver"; }
      public String getEffectiveUrl() { return "jdbc:h2:mem:shop"; }
      public String getUsername() { return "sa"; }
      public String getPassword() { return ""; }
    });
    var properties = unit.getModelHelper().getPersistenceUnitProperties();
    // The old URL value is replaced.
    assertEquals("jdbc:h2:mem:shop", properties.getProperty("v.url"));
    assertEquals("jdbc:h2:mem:shop", properties.getProperty("v.jdbc.url"));
    assertEquals("org.h2.Driver", properties.getProperty("v.driver"));
    assertEquals("sa", properties.getProperty("v.user"));

    // A second fixture in its own subdirectory gives a unit that has no vendor properties.
    PersistenceUnit bare = new JpaFixture(new File(dir, "other"), "<persistence-unit name='bare'/>").unit("bare");
    assertFalse(vendor.isConfiguredFor(bare));
    // Defaults set the provider class and write the vendor's properties with empty values.
    vendor.setDefaultProperties(bare);
    assertEquals("v.Provider", bare.getProvider().getValue());
    assertEquals("", bare.getModelHelper().getPersistenceUnitProperties().getProperty("v.url"));
  }
}
