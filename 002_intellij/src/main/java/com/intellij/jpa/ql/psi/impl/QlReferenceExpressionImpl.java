/*
 * Resolves the names and dotted paths of a query, turns their targets into Java types, and exposes
 * them as platform references. isClassName decides whether a name sits where a class is named. If
 * so, resolve tries model entities, then Java classes, then packages. Otherwise it tries aliases
 * through findAlias, then attributes of the qualifier's type. getPsiType and the anonymous
 * PsiReference both call resolve, so each lookup runs again every time it is asked for.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.ScopeQlModel;
import com.intellij.jpa.ql.psi.*;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name or path: an alias of the query (or of an enclosing one), an entity or class where the query names one (FROM,
 * UPDATE, DELETE, INSERT INTO, NEW) or the package that qualifies it, a name of an insert's property list an attribute of
 * the insert's entity, else an attribute of what its qualifier is.
 */
public class QlReferenceExpressionImpl extends QlExpressionImpl implements QlReferenceExpression {
  public QlReferenceExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof QlVisitor) ((QlVisitor)visitor).visitReferenceExpression(this);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public QlExpression getQualifier() {
    // The qualifier is the first direct expression child, such as the node for o in o.name; a
    // plain name has none.
    return findChildByClass(QlExpression.class);
  }

  @Override
  @NotNull
  public QlIdentifier getIdentifier() {
    // findNotNullChildByClass fails when the identifier is missing. That is why resolve looks it
    // up with findChildByClass and returns null instead.
    return findNotNullChildByClass(QlIdentifier.class);
  }

  @Override
  @Nullable
  public Object resolve() {
    QlIdentifier identifier = findChildByClass(QlIdentifier.class);
    if (identifier == null) return null;
    // Assumes the containing file is a QlFile; the model decides which entities and attributes
    // exist.
    QlModel model = ((QlFile)getContainingFile()).getQlModel();
    if (isClassName()) {
      // The text covers the whole dotted path with whitespace removed, so com . x . Foo is looked
      // up as com.x.Foo.
      String name = getText().replaceAll("\\s", "");
      // A model entity with this name takes precedence over a Java class of the same name.
      QlElement entity = model.findEntity(name);
      if (entity != null) return entity;
      PsiClass aClass = JavaPsiFacade.getInstance(getProject()).findClass(name, getResolveScope());
      // If no class is found and this node is the inner part of a longer path, it is tried as a
      // package. In com.x.Foo, com.x can resolve to the package, while an unknown outermost name
      // just returns null.
      return aClass != null || !(getParent() instanceof QlReferenceExpression) ? aClass : JavaPsiFacade.getInstance(getProject()).findPackage(name);
    }
    QlExpression qualifier = getQualifier();
    // Inside an insert's property list an unqualified name is read against the insert's target
    // entity. The cast assumes the grandparent is the insert clause.
    if (qualifier == null && getParent() instanceof QlInsertItemsList) qualifier = ((QlInsertClause)getParent().getParent()).getReferenceExpression();
    if (qualifier == null) {
      QlAliasDefinition alias = findAlias(identifier.getText());
      // An alias wins over an attribute. The unqualified attribute lookup, with a null class,
      // happens only for a ScopeQlModel; any other model gives null.
      return alias != null ? alias : model instanceof ScopeQlModel ? model.findAttribute(null, identifier.getText()) : null;
    }
    // A reference qualifier is typed through its PsiType, reduced by elementType, so in
    // i.items.name, name is looked up on the element type of items. Other qualifiers use their own
    // QL type.
    QlType type = qualifier instanceof QlReferenceExpression
                  ? getQlTypeByPsiType(elementType(((QlReferenceExpression)qualifier).getPsiType())) : qualifier.getType();
    // Only class types have attributes; a qualifier typed as a number or string makes this null.
    return type instanceof QlClassType ? model.findAttribute(((QlClassType)type).getTargetClass(), identifier.getText()) : null;
  }

  @Override
  @Nullable
  public PsiType getPsiType() {
    Object target = resolve();
    if (target instanceof QlAliasDefinition) {
      // An alias takes the type of the expression it names; an IN variable is read through its
      // inner reference.
      QlExpression expression = ((QlAliasDefinition)target).getExpression();
      if (expression instanceof QlInVariableExpression) expression = ((QlInVariableExpression)expression).getReferenceExpression();
      // If the alias names this very node, return null instead of resolving again, which would
      // recurse into itself. elementType makes an alias over a collection path take the element
      // type.
      return expression == this ? null : elementType(QlExpressionBaseImpl.getPsiType(expression));
    }
    if (target instanceof QlElement) return ((QlElement)target).getPsiType();
    if (target instanceof PsiClass) {
      // Classes, whether found directly or as packages' members, are turned into a Java type by
      // qualified name, with this node as context.
      return JavaPsiFacade.getInstance(getProject()).getElementFactory().createTypeFromText(((PsiClass)target).getQualifiedName(), this);
    }
    return null;
  }

  /** The type of a collection's elements or a map's values; any other type itself. */
  private static PsiType elementType(PsiType type) {
    // Examples: Map<String, Item> gives Item, List<Item> gives Item, a raw List with no parameters
    // stays List, and String stays String.
    if (!(type instanceof PsiClassType)) return type;
    PsiType[] parameters = ((PsiClassType)type).getParameters();
    // The Map check comes first because a map has two parameters and only its value type is
    // wanted.
    if (parameters.length == 2 && InheritanceUtil.isInheritor(type, "java.util.Map")) return parameters[1];
    if (parameters.length == 1 && InheritanceUtil.isInheritor(type, "java.util.Collection")) return parameters[0];
    return type;
  }

  private boolean isClassName() {
    PsiElement parent = getParent();
    // Each part of a dotted name inherits the answer of the path that contains it, so every prefix
    // of com.x.Foo after FROM counts as a class name.
    if (parent instanceof QlReferenceExpressionImpl) return ((QlReferenceExpressionImpl)parent).isClassName();
    PsiElement item = this;
    // Steps over an alias definition, so Foo in FROM Foo f is judged by the clause around the
    // alias.
    if (parent instanceof QlAliasDefinition) {
      item = parent;
      parent = parent.getParent();
    }
    // Only the first operand of each join counts. In FROM Foo f JOIN f.bars b, Foo is a class name
    // but f.bars is not. The loop assumes the join has at least one expression.
    while (parent instanceof QlJoinExpression && ((QlJoinExpression)parent).getExpressionList().get(0) == item) {
      item = parent;
      parent = parent.getParent();
    }
    return parent instanceof QlFromClause || parent instanceof QlUpdateClause || parent instanceof QlDeleteClause ||
           parent instanceof QlInsertClause || parent instanceof QlConstructorExpression;
  }

  /** The alias of that name that the innermost query (or statement) declares, else an enclosing one. */
  @Nullable
  private QlAliasDefinition findAlias(String name) {
    // Walks outward and stops at the file. The innermost query or statement is searched first, so
    // an inner alias shadows an outer one with the same name.
    for (PsiElement scope = getParent(); scope != null && !(scope instanceof PsiFile); scope = scope.getParent()) {
      if (scope instanceof QlQueryExpression || scope instanceof QlStatement) {
        QlAliasDefinition alias = findAlias(scope, scope, name);
        if (alias != null) return alias;
      }
    }
    return null;
  }

  private static QlAliasDefinition findAlias(PsiElement scope, PsiElement element, String name) {
    // Names are compared ignoring case, so O matches an alias declared as o.
    if (element instanceof QlAliasDefinition && name.equalsIgnoreCase(((QlAliasDefinition)element).getName())) {
      return (QlAliasDefinition)element;
    }
    // A nested query's aliases are hidden from the scopes around it; the scope itself is still
    // searched.
    if (element != scope && element instanceof QlQueryExpression) return null;
    // Depth-first in source order, so the first matching declaration wins.
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      QlAliasDefinition alias = findAlias(scope, child, name);
      if (alias != null) return alias;
    }
    return null;
  }

  @Override
  public PsiReference getReference() {
    // Builds a new reference object on each call; it reads this node's state lazily through
    // resolve.
    return new PsiReference() {
      @Override
      public PsiElement getElement() {
        return QlReferenceExpressionImpl.this;
      }

      @Override
      public TextRange getRangeInElement() {
        TextRange identifier = getIdentifier().getTextRange();
        // The range is relative to this element. Example: for o.name starting at offset 100, the
        // identifier covers 102..106, which becomes 2..6.
        return identifier.shiftRight(-getTextRange().getStartOffset());
      }

      @Override
      public PsiElement resolve() {
        Object target = QlReferenceExpressionImpl.this.resolve();
        // Targets that are not PsiElements cannot be handed to the platform, so they become null.
        return target instanceof PsiElement ? (PsiElement)target : null;
      }

      @Override
      public String getCanonicalText() {
        return getText();
      }

      @Override
      public PsiElement handleElementRename(String newElementName) {
        // Renaming is refused with IncorrectOperationException, so platform rename does not change
        // the query text.
        throw new IncorrectOperationException("rename of " + getText());
      }

      @Override
      public PsiElement bindToElement(PsiElement element) {
        // Binding to another element is refused in the same way.
        throw new IncorrectOperationException("bind of " + getText());
      }

      @Override
      public boolean isReferenceTo(PsiElement element) {
        // Compares with this reference's PsiElement result, so targets that are not PsiElements
        // never match.
        return element != null && element.equals(resolve());
      }

      @Override
      public Object[] getVariants() {
        // This reference offers no completion variants.
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
      }

      @Override
      public boolean isSoft() {
        // Not soft, so the platform treats an unresolved name as unresolved rather than ignoring
        // it.
        return false;
      }
    };
  }
}
