/*
 * Lists enterprise beans in a finder panel with no child levels, and shows documentation for the
 * selected bean on the right. getListItems collects beans from every EJB facet of the given module
 * or, when the module is null, from the whole project. It then sorts them by EJB name, with
 * unnamed beans first. Each row is drawn by doCustomizeCellRenderer with a kind-specific icon from
 * getItemIcon, and getItemText builds a plain text form of a bean. The selected bean's identifying
 * PSI element feeds both the documentation pane and navigation through getData.
 */
package com.intellij.javaee.ejb.view;

import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.EjbCommonModelUtil;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.javaee.model.common.ejb.MessageDrivenBean;
import com.intellij.javaee.model.common.ejb.SessionBean;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierList;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.JavaeeIcons;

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

public class EjbFinderRecursivePanel extends FinderRecursivePanel<EnterpriseBean> {
  /**
   * Scope of the list: a module restricts beans to that module's EJB facets, and null means every
   * bean in the project.
   */
  private final Module myModule;

  public EjbFinderRecursivePanel(@NotNull FinderRecursivePanel parentFinder, @Nullable Module module,
                                 DefaultActionGroup actionGroup, @NotNull final String title) {
    super(parentFinder.getProject(), parentFinder, title);
    myModule = module;
  }

  @Nullable
  protected JComponent createRightComponent(final EnterpriseBean rightValue) {
    // A bean without an identifying PSI element yields null, so no documentation component is
    // built for it.
    PsiElement psiElement = getPsiElement(rightValue);
    if (psiElement != null) {
      final DocumentationManager documentationManager = DocumentationManager.getInstance(getProject());
      final DocumentationComponent component = new DocumentationComponent(documentationManager);
      documentationManager.fetchDocInfo(psiElement, component);
      // Registering the component under this panel ties its disposal to the panel's lifetime.
      Disposer.register(this, component);
      return component;
    }
    return null;
  }

  @Nullable
  public Object getData(@NonNls final String dataId) {
    EnterpriseBean selectedEjb = getSelectedValue();
    PsiElement psiElement = getPsiElement(selectedEjb);
    // Only the navigatable key is answered here; with no selection or no PSI element the lookup
    // falls through to the superclass.
    if (CommonDataKeys.NAVIGATABLE.is(dataId) && psiElement != null) return psiElement;
    return super.getData(dataId);
  }

  @Nullable
  private static PsiElement getPsiElement(@Nullable final EnterpriseBean jamElement) {
    // Null-tolerant helper shared by createRightComponent and getData, so an empty selection
    // simply gives null.
    return jamElement == null ? null : jamElement.getIdentifyingPsiElement();
  }

  @NotNull
  protected String getItemText(final EnterpriseBean t) {
    // Null parts are skipped: a bean named Cart with class com.shop.CartBean annotated
    // @javax.ejb.Stateless gives "Cart com.shop.CartBean @Stateless", and a named bean with no
    // resolved class gives "Cart " with a trailing space.
    final StringBuilder b = new StringBuilder();
    final String name = t.getEjbName().getStringValue();
    if (name != null) {
      b.append(name);
      b.append(" ");
    }
    final PsiClass ejbClass = t.getEjbClass().getValue();
    if (ejbClass != null) {
      final String className = ejbClass.getQualifiedName();
      if (className != null) {
        b.append(className);
      }
      final PsiModifierList modifierList = ejbClass.getModifierList();
      if (modifierList != null) {
        for (final PsiAnnotation annotation : modifierList.getAnnotations()) {
          final String qualifiedAnnotationName = annotation.getQualifiedName();
          if (qualifiedAnnotationName != null) {
            b.append(" @").append(StringUtil.getShortName(qualifiedAnnotationName));
          }
        }
      }
    }
    return b.toString();
  }

  @Nullable
  protected JComponent createDefaultRightComponent() {
    return super.createDefaultRightComponent();
  }

  protected void doCustomizeCellRenderer(SimpleColoredComponent renderer,
                                         JList list,
                                         EnterpriseBean value,
                                         int index,
                                         boolean selected,
                                         boolean hasFocus) {
    renderer.clear();
    renderer.setIcon(getItemIcon(value));
    final String ejbName = value.getEjbName().getStringValue();
    final PsiClass psiEjbClass = value.getEjbClass().getValue();
    // Without a resolved class the row shows only the gray placeholder next to the icon already
    // set, and the EJB name is dropped.
    if (psiEjbClass == null) {
      renderer.append("<unknown>", SimpleTextAttributes.GRAY_ATTRIBUTES);
      return;
    }
    final String className = psiEjbClass.getQualifiedName();
    final String pureClassName = StringUtil.getShortName(className);
    // A non-blank name renders as "Cart" plus a gray (CartBean). A blank name falls back to
    // CartBean, a gray (com.shop) and gray-italic annotation names. Those annotations are read
    // from the identifying PSI element, and only when that element is a class.
    if (!StringUtil.isEmptyOrSpaces(ejbName)) {
      renderer.append("\"" + ejbName + "\"");
      renderer.append(" (" + pureClassName + ")", SimpleTextAttributes.GRAY_ATTRIBUTES);
    } else {
      PsiElement psiElement = value.getIdentifyingPsiElement();
      renderer.append(pureClassName);
      renderer.append(" (" + StringUtil.getPackageName(className) + ")", SimpleTextAttributes.GRAY_ATTRIBUTES);
      if (psiElement instanceof PsiClass) {
        final PsiModifierList modifierList = ((PsiClass)psiElement).getModifierList();
        if (modifierList != null) {
          for (final PsiAnnotation annotation : modifierList.getAnnotations()) {
            final String qualifiedAnnotationName = annotation.getQualifiedName();
            if (qualifiedAnnotationName != null) {
              renderer.append(" @" + StringUtil.getShortName(qualifiedAnnotationName), SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES);
            }
          }
        }
      }
    }
  }

  @Nullable
  protected Icon getItemIcon(final EnterpriseBean ejb) {
    // Checked in order; a bean matching none of the three kinds gets the generic EJB icon.
    if (ejb instanceof EntityBean) return JavaeeIcons.ENTITY_BEAN;
    if (ejb instanceof SessionBean) return JavaeeIcons.SESSION_BEAN;
    if (ejb instanceof MessageDrivenBean) return JavaeeIcons.MESSAGE_BEAN;
    return JavaeeIcons.EJB_ICON;
  }

  @NotNull
  protected List<EnterpriseBean> getListItems() {
    final List<EnterpriseBean> ejbList = new ArrayList<EnterpriseBean>();
    // Beans from each facet are concatenated as returned, with no duplicate removal.
    if (myModule != null) {
      final EjbFacet[] ejbFacets = EjbFacet.getInstances(myModule);
      for (EjbFacet ejbFacet : ejbFacets) {
        ejbList.addAll(EjbCommonModelUtil.getAllEjbs(getProject(), myModule, ejbFacet));
      }
    }
    else {
      ejbList.addAll(EjbCommonModelUtil.getAllEjbs(getProject()));
    }

    // Null names sort before every named bean and two nulls compare equal. Other names use
    // case-sensitive String.compareTo, so "Zed" sorts before "apple".
    Collections.sort(ejbList, new Comparator<EnterpriseBean>(){
      public int compare(final EnterpriseBean o1, final EnterpriseBean o2) {
        final String name1 = o1.getEjbName().getValue();
        final String name2 = o2.getEjbName().getValue();
        if (name1 == null && name2 == null) return 0;
        if (name1 == null) return -1;
        if (name2 == null) return 1;
        return name1.compareTo(name2);
      }
    });
    return ejbList;
  }


  /**
   * Always false, so selecting a bean never opens a further finder column.
   */
  protected boolean hasChildren(EnterpriseBean item) {
    return false;
  }

  public Module getModule() {
    return myModule;
  }
}
