/*
 * Fills the second column of the JPA finder with the attributes of whatever entity is selected in
 * the parent entities panel. getListItems reads myParent's selection on each call, so the list
 * follows that selection. Attributes are leaves: they have no children, and neither the selection
 * nor the default state gets a right component. getData exposes the selected attribute's PSI
 * member for navigation, and each row shows the quoted name with the canonical type in grey.
 */
package com.intellij.jpa.view.finder;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.xml.ElementPresentationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaEntityAttributesFinderRecursivePanel extends FinderRecursivePanel<PersistentAttribute> {
  @NotNull
  private final JpaEntitiesFinderRecursivePanel myParent;

  public JpaEntityAttributesFinderRecursivePanel(@NotNull final JpaEntitiesFinderRecursivePanel parent) {
    super(parent);
    myParent = parent;
  }

  @Nullable
  protected JComponent createRightComponent(final PersistentAttribute entity) {
    // Attributes open nothing to their right.
    return null;
  }

  @Nullable
  public Object getData(@NonNls String dataId) {
    final PersistentAttribute entity = getSelectedValue();
    final PsiElement psiElement = getPsiElement(entity);

    // Only the navigatable key is answered here; any other key, or an attribute without a PSI
    // member, goes to the superclass.
    if (CommonDataKeys.NAVIGATABLE.is(dataId) && psiElement != null) {
      return psiElement;
    }
    return super.getData(dataId);
  }

  @Nullable
  private static PsiElement getPsiElement(@Nullable PersistentAttribute entity) {
    return entity == null ? null : entity.getPsiMember();
  }

  @Nullable
  private static String getPersistentAttributeName(@NotNull final PersistentAttribute entity) {
    // An invalid attribute yields null, so its name is left out.
    if (!entity.isValid()) {
      return null;
    }
    return ElementPresentationManager.getElementName(entity);
  }

  @NotNull
  protected String getItemText(final PersistentAttribute element) {
    final StringBuilder sb = new StringBuilder();

    String name = getPersistentAttributeName(element);

    if (name != null) {
      sb.append(name).append(" ");
    }
    // Example: name "id" and type text "Long" give "id Long". A null name gives just "Long".
    final PsiType type = element.getPsiType();
    if (type != null) {
      sb.append(type.getPresentableText());
    }
    return sb.toString();
  }

  @Nullable
  protected JComponent createDefaultRightComponent() {
    return null;
  }

  protected void doCustomizeCellRenderer(final SimpleColoredComponent comp, final JList list, final PersistentAttribute entity, final int index, final boolean selected, final boolean hasFocus) {
    comp.clear();
    comp.setIcon(getItemIcon(entity));

    final String name = getPersistentAttributeName(entity);

    if (!StringUtil.isEmptyOrSpaces(name)) {
      comp.append("\"" + name + "\"");
      final PsiType type = entity.getPsiType();

      if (type != null) {
        // The canonical type follows the closing quote with no space, e.g. "id"(java.lang.Long),
        // unlike the shorter presentable text used in getItemText.
        comp.append("(" + type.getCanonicalText() + ")", SimpleTextAttributes.GRAY_ATTRIBUTES);
      }
    }
    else {
      // A blank or missing name shows a grey italic placeholder, and the type is not shown.
      comp.append("<unknown>", SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES);
    }
  }

  @Nullable
  protected Icon getItemIcon(final PersistentAttribute node) {
    return ElementPresentationManager.getIcon(node);
  }

  @NotNull
  protected List<PersistentAttribute> getListItems() {
    final List<PersistentAttribute> attrs = new ArrayList<PersistentAttribute>();
    final PersistentObject entity = myParent.getSelectedValue();

    // With no selection or an invalid entity, the list is empty.
    if (entity != null && entity.isValid()) {
      attrs.addAll(entity.getObjectModelHelper().getAttributes());
    }

    // id attributes first, then by name
    Collections.sort(attrs, new Comparator<PersistentAttribute>() {
      public int compare(final PersistentAttribute o1, final PersistentAttribute o2) {
        boolean id1 = o1.getAttributeModelHelper().isIdAttribute();
        boolean id2 = o2.getAttributeModelHelper().isIdAttribute();

        if (id1 != id2) {
          // Id attributes sort before all others: comparing an id with a non-id gives -1.
          return id1 ? -1 : 1;
        }
        final String name1 = getPersistentAttributeName(o1);
        final String name2 = getPersistentAttributeName(o2);
        // Names are compared only when both are present; otherwise the pair counts as equal.
        if (name1 != null && name2 != null) return name1.compareTo(name2);
        return 0;
      }
    });
    return attrs;
  }

  protected boolean hasChildren(final PersistentAttribute element) {
    // Always false, so no deeper column opens from an attribute.
    return false;
  }
}
