/*
 * Checks that the JPA descriptors packaging element built for a facet expands into META-INF
 * directories holding that facet's descriptors, and that it presents and serializes itself through
 * the facet. The element is first chosen through the element type for the fixture's facet, then
 * compared against an empty element that only gets its facet after loadState.
 */
package com.intellij.jpa.packaging;

import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.JpaFixture;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ui.SimpleTextAttributes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class JpaDescriptorsPackagingElementTest {
  @TempDir File dir;

  @Test
  void expandsIntoTheFacetsDescriptorsUnderMetaInfAndIsSavedByFacetPointer() throws Exception {
    JpaFixture f = new JpaFixture(dir, "");
    f.file("shop/res/mapping.xml", "<entity-mappings/>");
    // Registering mapping.xml as an ORM descriptor gives the facet a second descriptor beside
    // persistence.xml, which leads to the second META-INF directory asserted below.
    f.facet.getConfiguration().getDescriptorsConfiguration().addConfigFile(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA, f.url("shop/res/mapping.xml"));
    JpaDescriptorsPackagingElementType type = JpaDescriptorsPackagingElementType.getInstance();
    // chooseAndCreate returns a list; the test uses only its first element.
    JpaDescriptorsPackagingElement element = type.chooseAndCreate(f.editorContext(), null, null).get(0);

    String persistenceXml = f.facet.getMainDeploymentDescriptor().getVirtualFile().getPath();
    assertEquals("[dir:META-INF, dir:META-INF]", element.getSubstitution(null, null).toString());
    // The first META-INF directory holds exactly the facet's main deployment descriptor, matched
    // by its full path.
    assertEquals("[file:" + persistenceXml + "]", ((com.intellij.packaging.elements.CompositePackagingElement<?>)element.getSubstitution(null, null).get(0)).getChildren().toString());
    assertEquals("jpa-resources:JPA(shop)", element.toString());
    PresentationData presentation = new PresentationData();
    element.createPresentation(null).render(presentation, SimpleTextAttributes.REGULAR_ATTRIBUTES, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    assertEquals("'shop' JPA descriptors", presentation.getText());

    // An element made by createEmpty has no facet, so it substitutes nothing, prints null in
    // toString and presents '<unknown>' as its name.
    JpaDescriptorsPackagingElement loaded = type.createEmpty(f.project);
    assertTrue(loaded.getSubstitution(null, null).isEmpty());
    assertEquals("jpa-resources:null", loaded.toString());
    PresentationData none = new PresentationData();
    loaded.createPresentation(null).render(none, SimpleTextAttributes.REGULAR_ATTRIBUTES, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    assertEquals("'<unknown>' JPA descriptors", none.getText());
    // The state saved from the chosen element is enough to find the same facet again, which then
    // makes both elements equal.
    loaded.loadState(element.getState());
    assertSame(f.facet, loaded.getFacet());
    assertTrue(loaded.isEqualTo(element));
  }
}
