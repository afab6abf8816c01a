/*
 * Shows, as one column of a finder-style recursive panel, the persistent entities found in the
 * persistence facets of one module, or of the whole project when no module is given. getListItems
 * gathers entities from each facet's annotation mappings into a set, which drops duplicates, and
 * then sorts them by name. Selecting an entity that has attributes opens a
 * JpaEntityAttributesFinderRecursivePanel to the right, which reads this panel's selection.
 * Otherwise the right side shows documentation fetched for the entity's PSI element. getData hands
 * that same PSI element out as the navigation target.
 */
package com.intellij.jpa.view.finder;

import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiElement;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.containers.hash.HashSet;
import com.intellij.util.xml.ElementPresentationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaEntitiesFinderRecursivePanel extends FinderRecursivePanel<PersistentObject> {
  /**
   * Null means every persistence facet of the project is searched instead of one module's.
   */
  private final Module myModule;

  public JpaEntitiesFinderRecursivePanel(@NotNull FinderRecursivePanel parent, @Nullable final Module module, DefaultActionGroup myActions, @NotNull final String groupId) {
    // The project is taken from the parent panel, so both columns work on the same project.
    super(parent.getProject(), parent, groupId);

    myModule = module;
  }

  @Nullable
  protected JComponent createRightComponent(final PersistentObject entity) {
    // An entity with at least one attribute gets a nested attributes column, which builds its
    // items from this panel's current selection.
    if (hasChildren(entity)) {
      return new JpaEntityAttributesFinderRecursivePanel(this);
    }

    final PsiElement psiElement = getPsiElement(entity);

    if (psiElement != null) {
      final DocumentationManager documentationManager = DocumentationManager.getInstance(this.getProject());
      final DocumentationComponent component = new DocumentationComponent(documentationManager);

      documentationManager.fetchDocInfo(psiElement, component);
      // Registering with Disposer ties the documentation component's lifetime to this panel, so it
      // is disposed together with the panel.
      Disposer.register(this, component);

      return component;
    }

    // An entity with no attributes and no PSI element gets no right component.
    return null;
  }

  @Nullable
  public Object getData(@NonNls String dataId) {
    final PersistentObject entity = getSelectedValue();
    final PsiElement psiElement = getPsiElement(entity);

    // Only the navigatable key is answered here; any other key, or a selection without a PSI
    // element, goes to the superclass.
    if (CommonDataKeys.NAVIGATABLE.is(dataId) && psiElement != null) {
      return psiElement;
    }
    return super.getData(dataId);
  }

  @Nullable
  private static PsiElement getPsiElement(@Nullable PersistentObject entity) {
    return entity == null ? null : entity.getIdentifyingPsiElement();
  }

  @Nullable
  private static String getPersistentObjectName(@NotNull final PersistentObject entity) {
    // An invalid entity yields null, so callers leave the name out instead of reading a stale
    // model.
    if (!entity.isValid()) {
      return null;
    }
    return ElementPresentationManager.getElementName(entity);
  }

  @Nullable
  private static String getPersistentObjectClassName(@NotNull final PersistentObject entity) {
    if (!entity.isValid()) {
      return null;
    }
    return JavaeeUtil.getClassPresentableText(entity.getClazz(), true, false);
  }

  @NotNull
  protected String getItemText(final PersistentObject element) {
    final StringBuilder sb = new StringBuilder();

    // Example: name "Order" and class text "Order" give "Order Order". A null name gives only the
    // class text, and both null give an empty string.
    String name = getPersistentObjectName(element);

    if (name != null) {
      sb.append(name).append(" ");
    }
    String className = getPersistentObjectClassName(element);

    if (className != null) {
      sb.append(className);
    }
    return sb.toString();
  }

  @Nullable
  protected JComponent createDefaultRightComponent() {
    return super.createDefaultRightComponent();
  }

  protected void doCustomizeCellRenderer(final SimpleColoredComponent comp, final JList list, final PersistentObject entity, final int index, final boolean selected, final boolean hasFocus) {
    comp.clear();
    comp.setIcon(getItemIcon(entity));

    final String name = getPersistentObjectName(entity);
    final String className = getPersistentObjectClassName(entity);

    // The name is shown in quotes, followed by the class in grey parentheses. The class alone is
    // shown when the name is blank, and nothing but the icon is shown when both are blank.
    if (!StringUtil.isEmptyOrSpaces(name)) {
      comp.append("\"" + name + "\"");
      if (!StringUtil.isEmptyOrSpaces(className)) {
        comp.append(" (" + className + ")", SimpleTextAttributes.GRAY_ATTRIBUTES);
      }
    }
    else if (!StringUtil.isEmptyOrSpaces(className)) {
      comp.append(className);
    }
  }

  @Nullable
  protected Icon getItemIcon(final PersistentObject node) {
    return ElementPresentationManager.getIcon(node);
  }

  @NotNull
  protected List<PersistentObject> getListItems() {
    // A set keeps an entity reported by more than one facet only once.
    final Set<PersistentObject> result = new HashSet<PersistentObject>();
    final Processor<PersistentObject> processor = new Processor<PersistentObject>() {
      @Override
      public boolean process(final PersistentObject entity) {
        result.add(entity);
        return true;
      }
    };
    final CommonProcessors.CollectProcessor<PersistenceMappings> collectProcessor = new CommonProcessors.CollectProcessor<PersistenceMappings>();

    final List<PersistenceFacet> persistenceFacets;
    if (myModule != null) {
      persistenceFacets = PersistenceCommonUtil.getAllPersistenceFacets(myModule);
    } else {
      persistenceFacets = PersistenceCommonUtil.getAllPersistenceFacets(getProject());
    }

    for (final PersistenceFacet persistenceFacet: persistenceFacets) {
      final PersistenceMappings mappings = persistenceFacet.getAnnotationEntityMappings();
      // Facets without annotation mappings add no entities.
      if (mappings != null) {
        PersistenceCommonUtil.queryPersistentObjects(mappings).forEach(processor);
      }
    }

    final List<PersistentObject> sortedEntities = new ArrayList<PersistentObject>(result);

    Collections.sort(sortedEntities, new Comparator<PersistentObject>() {
      public int compare(final PersistentObject o1, final PersistentObject o2) {
        final String name1 = getPersistentObjectName(o1);
        final String name2 = getPersistentObjectName(o2);
        // Pairs where either name is null, such as invalid entities, compare as equal and keep the
        // order the set produced.
        if (name1 != null && name2 != null) return name1.compareTo(name2);
        return 0;
      }
    });
    return sortedEntities;
  }

  protected boolean hasChildren(final PersistentObject element) {
    // An invalid entity counts as childless, so its attribute model is never queried.
    return element.isValid() && element.getObjectModelHelper().getAttributes().size() > 0;
  }

  public Module getModule() {
    return myModule;
  }
}
