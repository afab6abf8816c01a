/*
 * The given unit XML is placed as-is between persistence 2.1 root tags, so it must be well-formed
 * persistence-unit elements. The file is registered on the facet configuration before the facet is
 * created and added. unit then looks units up by name through the facet.
 */
package com.intellij.jpa;

import com.intellij.facet.FacetManager;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaFacetConfiguration;
import com.intellij.jpa.facet.JpaFacetType;
import com.intellij.openapi.module.Module;

import java.io.File;

/** A started host with a module "shop" (sources in shop/src) whose JPA facet has the persistence.xml given. */
public class JpaFixture extends PackagingFixture {
  public final Module module;
  public final JpaFacet facet;

  public JpaFixture(File dir, String persistenceUnits) throws Exception {
    super(dir);
    module = module("shop", "shop/src");
    file("shop/src/META-INF/persistence.xml", "<persistence xmlns=\"http://xmlns.jcp.org/xml/ns/persistence\" version=\"2.1\">" + persistenceUnits + "</persistence>");
    JpaFacetConfiguration configuration = JpaFacetType.getInstance().createDefaultConfiguration();
    // The descriptor is registered before createFacet, so the facet is created already pointing at
    // its persistence.xml.
    configuration.getDescriptorsConfiguration().addConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, url("shop/src/META-INF/persistence.xml"));
    facet = JpaFacetType.getInstance().createFacet(module, "JPA", configuration, null);
    FacetManager.getInstance(module).addFacet(facet);
  }

  public PersistenceUnit unit(String name) {
    // Returns the first unit whose name value equals name; an absent name throws
    // NoSuchElementException from orElseThrow.
    return facet.getPersistenceUnits().stream().filter(unit -> name.equals(unit.getName().getValue())).findFirst().orElseThrow();
  }
}
