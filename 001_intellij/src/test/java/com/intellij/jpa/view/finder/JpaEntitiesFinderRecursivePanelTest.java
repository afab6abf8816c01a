/*
 * Checks the JPA provider of the Java EE tool window view. It is expected to be named "JPA" and to
 * be available for the fixture module. Its module view lists the module's persistent objects, here
 * one entity and one embeddable. Selecting the entity exposes its class as the navigatable, and
 * the panel on the right lists the entity's attributes with the id first.
 */
package com.intellij.jpa.view.finder;

import com.intellij.javaee.toolwindow.view.JavaeeViewFrameworkProvider;
import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.jpa.view.JpaViewFrameworkProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.psi.PsiType;
import com.intellij.ui.FinderRecursivePanel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class JpaEntitiesFinderRecursivePanelTest {
  @TempDir File dir;

  @Test
  void theJavaeeViewListsAModulesPersistentObjectsThenTheirAttributesIdsFirst() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    // The entity name PurchaseOrder differs from the class name, and the list text is expected to
    // show both: "PurchaseOrder Order".
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity", "name", "PurchaseOrder"));
    // note is declared before id, yet the attribute panel is expected to list "id long" first.
    order.field("note", PsiType.INT);
    order.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    source.cls("shop.Address", anno("javax.persistence.Embeddable"));
    JavaeeViewFrameworkProvider provider = JavaeeViewFrameworkProvider.EXTENSION_POINT_NAME.findExtension(JpaViewFrameworkProvider.class);
    assertEquals("JPA", provider.getName());
    assertTrue(provider.isAvailable(f.module));

    // A parent panel with no items of its own, used only as the parent argument of
    // createModuleView.
    FinderRecursivePanel<Object> frameworks = new FinderRecursivePanel<>(f.project, "frameworks") {
      protected List<Object> getListItems() { return List.of(); }
      protected String getItemText(Object o) { return ""; }
      protected boolean hasChildren(Object o) { return true; }
    };
    JpaEntitiesFinderRecursivePanel entities = (JpaEntitiesFinderRecursivePanel)provider.createModuleView(frameworks, f.module, new DefaultActionGroup());
    // init is called before the items are read.
    entities.init();
    List<PersistentObject> objects = entities.getListItems();
    // Compared as a set because the order of the listed objects is not checked.
    assertEquals(Set.of("PurchaseOrder Order", "Address"), objects.stream().map(entities::getItemText).collect(Collectors.toSet()));

    PersistentObject orderObject = objects.stream().filter(o -> entities.getItemText(o).startsWith("PurchaseOrder")).findFirst().orElseThrow();
    entities.setSelectedValue(orderObject);
    assertSame(order, entities.getData(CommonDataKeys.NAVIGATABLE.getName()));
    // The attribute panel is read from the right component after the entity has been selected.
    JpaEntityAttributesFinderRecursivePanel attributes = (JpaEntityAttributesFinderRecursivePanel)entities.getRightComponent();
    assertEquals(List.of("id long", "note int"), attributes.getListItems().stream().map(attributes::getItemText).toList());
  }
}
