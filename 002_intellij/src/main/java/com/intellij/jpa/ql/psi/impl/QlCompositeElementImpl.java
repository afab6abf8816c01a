/*
 * Shared helpers for the QL elements. The lookups return the first matching direct child in source
 * order, and subclass getters call them. The not-null variants throw IllegalStateException instead
 * of returning null. The static helpers read the type of an element's first child node and map a
 * Java PsiType to a QlType.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.InheritanceUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The base of the QL elements: an element over its node, with lookups of its direct children. */
public class QlCompositeElementImpl extends ASTWrapperPsiElement {
  public QlCompositeElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Elements without their own accept reach the visitor's visitPsiElement; other visitors get the
   * ASTWrapperPsiElement behavior.
   */
  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitPsiElement(this);
    else super.accept(visitor);
  }

  /**
   * A match nested below a direct child is not found, and when several children match, the
   * earliest one wins.
   */
  @Nullable
  protected <T> T findChildByClass(Class<T> aClass) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /**
   * The exception message names the class and the element text, as in "QlIdentifier expected in
   * ...".
   */
  @NotNull
  protected <T> T findNotNullChildByClass(Class<T> aClass) {
    T child = findChildByClass(aClass);
    if (child == null) throw new IllegalStateException(aClass.getSimpleName() + " expected in " + getText());
    return child;
  }

  @Nullable
  protected PsiElement findChildByType(IElementType type) {
    return findChildByFilter(TokenSet.create(type));
  }

  @NotNull
  protected PsiElement findNotNullChildByType(IElementType type) {
    PsiElement child = findChildByType(type);
    if (child == null) throw new IllegalStateException(type + " expected in " + getText());
    return child;
  }

  /**
   * Compares each child's node element type, so leaf tokens such as keywords can match as well as
   * composite elements.
   */
  @Nullable
  protected PsiElement findChildByFilter(TokenSet types) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (types.contains(child.getNode().getElementType())) return child;
    }
    return null;
  }

  /** The type of the element's first token or node, as the keyword of count(...) or key(...). */
  public static IElementType getFirstElementType(PsiElement element) {
    ASTNode first = element.getNode().getFirstChildNode();
    return first == null ? null : first.getElementType();
  }

  /** The QL type of values of a Java type; null when it has none. */
  @Nullable
  public static QlType getQlTypeByPsiType(@Nullable PsiType type) {
    // boolean gives BOOLEAN, char gives STRING, and any other primitive gives NUMBER, so int and
    // double both map to NUMBER.
    if (type instanceof PsiPrimitiveType) {
      return type.equalsToText("boolean") ? QlType.BOOLEAN : type.equalsToText("char") ? QlType.STRING : QlType.NUMBER;
    }
    if (!(type instanceof PsiClassType)) return null;
    PsiType[] parameters = ((PsiClassType)type).getParameters();
    if (type.equalsToText("java.lang.Boolean")) return QlType.BOOLEAN;
    if (type.equalsToText("java.lang.String") || type.equalsToText("java.lang.Character")) return QlType.STRING;
    if (InheritanceUtil.isInheritor(type, "java.lang.Number")) return QlType.NUMBER;
    if (InheritanceUtil.isInheritor(type, "java.util.Date") || InheritanceUtil.isInheritor(type, "java.util.Calendar") ||
        InheritanceUtil.isInheritor(type, "java.time.temporal.Temporal")) {
      return QlType.DATETIME;
    }
    // Map is tested before Collection. HashMap<String, Integer> gives an indexed collection keyed
    // by STRING and holding NUMBER, while a raw HashMap gives null for both.
    if (InheritanceUtil.isInheritor(type, "java.util.Map")) {
      return new QlIndexedCollectionType(parameter(parameters, 0, 2), parameter(parameters, 1, 2));
    }
    // Checked before the general Collection case so that list elements get NUMBER indices;
    // ArrayList<Long> gives NUMBER by NUMBER.
    if (InheritanceUtil.isInheritor(type, "java.util.List")) return new QlIndexedCollectionType(QlType.NUMBER, parameter(parameters, 0, 1));
    if (InheritanceUtil.isInheritor(type, "java.util.Collection")) return new QlCollectionType(parameter(parameters, 0, 1));
    return ((PsiClassType)type).resolve() == null ? null : new QlClassType(((PsiClassType)type).resolve());
  }

  /**
   * Converts the type argument at index only when exactly count arguments exist, so raw types
   * yield null.
   */
  private static QlType parameter(PsiType[] parameters, int index, int count) {
    return parameters.length == count ? getQlTypeByPsiType(parameters[index]) : null;
  }
}
