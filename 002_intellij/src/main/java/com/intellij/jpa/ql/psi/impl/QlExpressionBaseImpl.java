/*
 * Works out the query-language type of an expression node, and maps expression nodes to Java PSI
 * types. getType dispatches on the node's concrete kind through an anonymous visitor that writes
 * its answer into a shared Ref. Where a kind's type depends on its operands, the visitor recurses
 * into their getType. Kinds with no handler, or whose operands give no type, yield null.
 * getPsiType and getAggregateExpressionPsiType go the other way, turning references, aggregates
 * and simple scalar kinds into Java types, and getType's aggregate case feeds that Java type back
 * through getQlTypeByPsiType.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.parser.QlLexer;
import com.intellij.jpa.ql.psi.QlAggregateExpression;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlAndExpression;
import com.intellij.jpa.ql.psi.QlArrayItemExpression;
import com.intellij.jpa.ql.psi.QlBetweenExpression;
import com.intellij.jpa.ql.psi.QlBooleanLiteral;
import com.intellij.jpa.ql.psi.QlCaseExpression;
import com.intellij.jpa.ql.psi.QlCastExpression;
import com.intellij.jpa.ql.psi.QlCoalesceExpression;
import com.intellij.jpa.ql.psi.QlCollectionExpression;
import com.intellij.jpa.ql.psi.QlComparisonExpression;
import com.intellij.jpa.ql.psi.QlConcatFunctionExpression;
import com.intellij.jpa.ql.psi.QlConditionalExpression;
import com.intellij.jpa.ql.psi.QlConstructorExpression;
import com.intellij.jpa.ql.psi.QlDateTimeLiteral;
import com.intellij.jpa.ql.psi.QlDatetimeFunctionExpression;
import com.intellij.jpa.ql.psi.QlElementExpression;
import com.intellij.jpa.ql.psi.QlElseClause;
import com.intellij.jpa.ql.psi.QlExistsExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlExpressionBase;
import com.intellij.jpa.ql.psi.QlExtractExpression;
import com.intellij.jpa.ql.psi.QlFromClause;
import com.intellij.jpa.ql.psi.QlHqlDatetimeTypeExpression;
import com.intellij.jpa.ql.psi.QlHqlTypeExpression;
import com.intellij.jpa.ql.psi.QlInExpression;
import com.intellij.jpa.ql.psi.QlInVariableExpression;
import com.intellij.jpa.ql.psi.QlIndicesExpression;
import com.intellij.jpa.ql.psi.QlIsEmptyExpression;
import com.intellij.jpa.ql.psi.QlIsNullExpression;
import com.intellij.jpa.ql.psi.QlKeyValueExpression;
import com.intellij.jpa.ql.psi.QlLikeExpression;
import com.intellij.jpa.ql.psi.QlMemberOfExpression;
import com.intellij.jpa.ql.psi.QlMulDivExpression;
import com.intellij.jpa.ql.psi.QlNewExpression;
import com.intellij.jpa.ql.psi.QlNullExpression;
import com.intellij.jpa.ql.psi.QlNullifExpression;
import com.intellij.jpa.ql.psi.QlNumericFunctionExpression;
import com.intellij.jpa.ql.psi.QlNumericLiteral;
import com.intellij.jpa.ql.psi.QlOrExpression;
import com.intellij.jpa.ql.psi.QlParenthesizedArithmeticExpression;
import com.intellij.jpa.ql.psi.QlPlusMinusExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlStringFunctionExpression;
import com.intellij.jpa.ql.psi.QlStringLiteral;
import com.intellij.jpa.ql.psi.QlThenClause;
import com.intellij.jpa.ql.psi.QlTypeExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhereClause;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared implementation for expression nodes: operator and operand lookup over direct children,
 * plus type inference for every expression kind handled below.
 */
public class QlExpressionBaseImpl extends QlCompositeElementImpl implements QlExpressionBase {

  public QlExpressionBaseImpl(@NotNull final ASTNode node) {
    super(node);
  }

  @Nullable
  public final IElementType getOperator() {
    // Takes the first child token found in QlLexer.QL_BINARY_OPERATORS; nodes without such a
    // token, such as literals, give null.
    final PsiElement token = findChildByFilter(QlLexer.QL_BINARY_OPERATORS);
    return (token == null) ? null : token.getNode().getElementType();
  }

  @NotNull
  public List<QlExpression> getOperands() {
    // Only direct QlExpression children are returned, so nested operands are reached through their
    // own parent expressions; a node without operands gives an empty list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, QlExpression.class);
  }

  public QlType getType() {
    // The visitor methods return void, so the Ref carries the result out; it stays null when the
    // matching handler sets nothing.
    final Ref<QlType> type = Ref.create(null);
    // accept calls the one visit method for this node's concrete kind, so only that handler
    // decides the type.
    this.accept(new QlVisitor() {

      public void visitQueryExpression(@NotNull final QlQueryExpression o) {
        final QlSelectClause select = o.getSelectClause();
        if (select != null) {
          final List<QlExpression> expressions = select.getExpressionList();
          // A single select item decides the row type; zero or several items fall through to the
          // plain COLLECTION type.
          if (expressions.size() == 1) {
            final QlExpression expression = expressions.get(0);
            // An aggregate select such as "select count(e) ..." yields one scalar value, so the
            // query takes the aggregate's own type instead of a collection.
            if (expression instanceof QlAggregateExpression) {
              type.set(expression.getType());
              return;
            }
            else {
              final QlType t = expression == null ? null : expression.getType();
              if (t != null) {
                // For example, "select e.name ..." with e.name typed STRING becomes a collection
                // indexed by NUMBER holding STRING elements.
                type.set(new QlIndexedCollectionType(QlType.NUMBER, t));
                return;
              }
            }
          }
          type.set(QlType.COLLECTION);
        }
        else {
          // Only HQL may omit the select clause, so only there is the row type read from a single
          // from-clause item; other languages get COLLECTION.
          if (getContainingFile().getLanguage() == JpqlLanguage.HQL) {
            final QlFromClause from = o.getFromClause();
            if (from != null) {
              final List<QlExpression> expressions = from.getExpressionList();
              if (expressions.size() == 1) {
                final QlExpression expression = expressions.get(0);
                QlType t = null;
                // A bare entity reference is typed directly; an alias definition such as "from
                // Person p" is typed by its target expression.
                if (expression instanceof QlReferenceExpression) {
                  t = expression.getType();
                }
                else if (expression instanceof QlAliasDefinition) {
                  final QlExpression target = ((QlAliasDefinition)expression).getExpression();
                  t = target == null ? null : target.getType();
                }
                if (t != null) {
                  type.set(new QlIndexedCollectionType(QlType.NUMBER, t));
                  return;
                }
              }
            }
          }
          type.set(QlType.COLLECTION);
        }
      }

      public void visitAggregateExpression(@NotNull final QlAggregateExpression o) {
        // The Java type is computed first and then converted, so COUNT comes out as the QL type of
        // java.lang.Long rather than the operand's type.
        type.set(getQlTypeByPsiType(getAggregateExpressionPsiType(o)));
      }

      public void visitAndExpression(@NotNull final QlAndExpression o) {
        type.set(QlType.BOOLEAN);
      }

      public void visitOrExpression(@NotNull final QlOrExpression o) {
        type.set(QlType.BOOLEAN);
      }

      public void visitConcatFunctionExpression(@NotNull final QlConcatFunctionExpression o) {
        type.set(QlType.STRING);
      }

      public void visitNumericFunctionExpression(@NotNull final QlNumericFunctionExpression o) {
        type.set(QlType.NUMBER);
      }

      public void visitStringFunctionExpression(@NotNull final QlStringFunctionExpression o) {
        type.set(QlType.STRING);
      }

      public void visitNumericLiteral(@NotNull final QlNumericLiteral o) {
        type.set(QlType.NUMBER);
      }

      public void visitStringLiteral(@NotNull final QlStringLiteral o) {
        type.set(QlType.STRING);
      }

      public void visitBooleanLiteral(@NotNull final QlBooleanLiteral o) {
        type.set(QlType.BOOLEAN);
      }

      public void visitDateTimeLiteral(@NotNull final QlDateTimeLiteral o) {
        type.set(QlType.DATETIME);
      }

      public void visitParenthesizedArithmeticExpression(@NotNull final QlParenthesizedArithmeticExpression o) {
        final QlExpression expression = o.getExpression();
        // A missing inner expression, as in incomplete text, leaves the type null instead of
        // failing.
        type.set(expression == null ? null : expression.getType());
      }

      public void visitPlusMinusExpression(@NotNull final QlPlusMinusExpression o) {
        // The concatenation operator shares this node kind with plus and minus, so it is the only
        // operator here that yields STRING; every other operator yields NUMBER.
        if (o.getOperator() == QlTypes.QL_OP_CONCAT) {
          type.set(QlType.STRING);
        }
        else {
          type.set(QlType.NUMBER);
        }
      }

      public void visitMulDivExpression(@NotNull final QlMulDivExpression o) {
        type.set(QlType.NUMBER);
      }

      public void visitReferenceExpression(@NotNull final QlReferenceExpression o) {
        final QlType qlType = getQlTypeByPsiType(o.getPsiType());
        // A collection-valued reference whose direct parent is a comparison inside a WHERE clause
        // is typed by its element type, so comparing a collection path with a string sees STRING
        // on both sides; anywhere else it keeps the collection type.
        if (qlType instanceof QlCollectionType) {
          QlWhereClause whereClause = PsiTreeUtil.getParentOfType(o, QlWhereClause.class);
          PsiElement parent = o.getParent();
          if ((parent instanceof QlComparisonExpression) && whereClause != null) {
            QlType componentType = ((QlCollectionType)qlType).getComponentType();
            type.set(componentType);
          }
          else {
            type.set(qlType);
          }
        }
        else {
          type.set(qlType);
        }
      }

      public void visitCastExpression(@NotNull final QlCastExpression o) {
        final List<QlExpression> list = o.getExpressionList();
        // Only the two-operand form is typed, by its second expression; any other operand count
        // leaves null.
        if (list.size() == 2) {
          type.set(list.get(1).getType());
        }
      }

      public void visitExtractExpression(@NotNull final QlExtractExpression o) {
        final List<QlExpression> list = o.getExpressionList();
        // The result takes the type of the first expression in the list; an empty list leaves
        // null.
        if (list.size() > 0) {
          type.set(list.get(0).getType());
        }
      }

      public void visitCoalesceExpression(@NotNull final QlCoalesceExpression o) {
        // Arguments are scanned in order and the first non-null type wins; if every argument is
        // untyped the result stays null.
        for (QlExpression arg : o.getExpressionList()) {
          final QlType t = arg.getType();
          if (t != null) {
            type.set(t);
            return;
          }
        }
      }

      public void visitNullifExpression(@NotNull final QlNullifExpression o) {
        // Children are read directly rather than through an accessor, and the first argument's
        // type is used.
        final List<QlExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(o, QlExpression.class);
        if (list.size() > 0) {
          type.set(list.get(0).getType());
        }
      }

      public void visitCaseExpression(@NotNull final QlCaseExpression o) {
        // THEN branches are tried in order first; the ELSE branch is consulted only when no THEN
        // branch has a type.
        for (QlThenClause thenClause : PsiTreeUtil.getChildrenOfTypeAsList(o, QlThenClause.class)) {
          final QlExpression expression = thenClause.getExpression();
          if (expression != null && expression.getType() != null) {
            type.set(expression.getType());
            return;
          }
        }

        for (QlElseClause elseClause : PsiTreeUtil.getChildrenOfTypeAsList(o, QlElseClause.class)) {
          final QlExpression expression = elseClause.getExpression();
          if (expression != null && expression.getType() != null) {
            type.set(expression.getType());
            return;
          }
        }
      }

      public void visitDatetimeFunctionExpression(@NotNull final QlDatetimeFunctionExpression o) {
        type.set(QlType.DATETIME);
      }

      public void visitNewExpression(@NotNull final QlNewExpression o) {
        // Only the list and map forms of new are typed, as COLLECTION; other forms leave null.
        for (PsiElement element : o.getChildren()) {
          if (element.getNode().getElementType() == QlTypes.QL_LIST || element.getNode().getElementType() == QlTypes.QL_MAP) {
            type.set(QlType.COLLECTION);
            return;
          }
        }
      }

      public void visitConstructorExpression(@NotNull QlConstructorExpression o) {
        // The base visitor has no access to the local Ref, so constructor expressions end up with
        // no type here.
        super.visitConstructorExpression(o);
      }

      public void visitBetweenExpression(@NotNull final QlBetweenExpression o) {
        type.set(QlType.BOOLEAN);
      }

      public void visitTypeExpression(@NotNull final QlTypeExpression o) {
        type.set(QlType.ENTITY);
      }

      public void visitCollectionExpression(@NotNull final QlCollectionExpression o) {
        final QlExpression expression = o.getExpression();
        type.set(expression == null ? null : expression.getType());
      }

      @Override
      public void visitElementExpression(@NotNull QlElementExpression o) {
        //noinspection ConstantConditions
        type.set(null);
      }

      @Override
      public void visitKeyValueExpression(@NotNull QlKeyValueExpression o) {
        // The map operand is read without a null check, so the accessor is relied on to return a
        // reference.
        final QlReferenceExpression mapExpression = o.getReferenceExpression();

        // The leading token chooses which part of the map is meant: KEY gives the index type,
        // VALUE the component type, ENTRY the entry type.
        final IElementType elementType = getFirstElementType(o);
        final QlType mapType = mapExpression.getType();
        // A map operand that is not an indexed collection, or is untyped, leaves the result null.
        if (!(mapType instanceof QlIndexedCollectionType)) return;

        final QlIndexedCollectionType qlMapType = (QlIndexedCollectionType)mapType;
        if (elementType.equals(QlTypes.QL_KEY)) {
          type.set(qlMapType.getIndexType());
        }
        else if (elementType.equals(QlTypes.QL_VALUE)) {
          type.set(qlMapType.getComponentType());
        }
        else if (elementType.equals(QlTypes.QL_ENTRY)) {
          type.set(qlMapType.getEntryType());
        }
      }

      @Override
      public void visitIndicesExpression(@NotNull QlIndicesExpression o) {
        //noinspection ConstantConditions
        type.set(null);
      }

      @Override
      public void visitArrayItemExpression(@NotNull QlArrayItemExpression o) {
        // Indexing an indexed collection yields its component type; any other left operand leaves
        // null.
        final QlType arrayType = o.getLeft().getType();
        if (arrayType instanceof QlIndexedCollectionType) {
          type.set(((QlIndexedCollectionType)arrayType).getComponentType());
        }
      }

      @Override
      public void visitIsEmptyExpression(@NotNull QlIsEmptyExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitExistsExpression(@NotNull QlExistsExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitIsNullExpression(@NotNull QlIsNullExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitLikeExpression(@NotNull QlLikeExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitNullExpression(@NotNull QlNullExpression o) {
      }

      @Override
      public void visitInExpression(@NotNull QlInExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitConditionalExpression(@NotNull QlConditionalExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitInVariableExpression(@NotNull QlInVariableExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitComparisonExpression(@NotNull QlComparisonExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitMemberOfExpression(@NotNull QlMemberOfExpression o) {
        type.set(QlType.BOOLEAN);
      }

      @Override
      public void visitAliasDefinition(@NotNull QlAliasDefinition o) {
        final QlExpression expression = o.getExpression();
        type.set(expression == null ? null : expression.getType());
      }

      @Override
      public void visitHqlTypeExpression(@NotNull QlHqlTypeExpression o) {
        // Type names are matched on exact, case-sensitive text; a name in neither HQL type set
        // leaves null.
        final String text = o.getText();
        if (text.equals("string")) {
          type.set(QlType.STRING);
        }
        else if (text.equals("boolean")) {
          type.set(QlType.BOOLEAN);
        }
        else if (QlLexer.HQL_DATETIME_TYPES.contains(text)) {
          type.set(QlType.DATETIME);
        }
        else if (QlLexer.HQL_NUMERIC_TYPES.contains(text)) {
          type.set(QlType.NUMBER);
        }
      }

      @Override
      public void visitHqlDatetimeTypeExpression(@NotNull QlHqlDatetimeTypeExpression o) {
        type.set(QlType.DATETIME);
      }
    });

    // Null here means the type could not be decided, not an error.
    return type.get();
  }

  @Nullable
  public static PsiType getPsiType(@Nullable final QlExpression parameter) {
    // References and aggregates carry Java types directly; other kinds go through their QL type,
    // with BOOLEAN mapped to boolean, NUMBER to int and STRING to java.lang.String.
    if (parameter == null) return null;
    if (parameter instanceof QlReferenceExpression) {
      return ((QlReferenceExpression)parameter).getPsiType();
    }
    if (parameter instanceof QlAggregateExpression) {
      return getAggregateExpressionPsiType((QlAggregateExpression)parameter);
    }
    final QlType type = parameter.getType();
    if (type == QlType.BOOLEAN) {
      return PsiType.BOOLEAN;
    }
    else if (type == QlType.NUMBER) {
      return PsiType.INT;
    }
    else if (type == QlType.STRING) {
      return PsiType.getJavaLangString(parameter.getManager(), parameter.getResolveScope());
    }
    // DATETIME, collection, entity and untyped expressions have no Java mapping here.
    return null;
  }

  @Nullable
  private static PsiType getAggregateExpressionPsiType(QlAggregateExpression parameter) {
    final IElementType type = getFirstElementType(parameter);
    // COUNT is always Long and AVG always Double, whatever the operand is.
    if (type == QlTypes.QL_COUNT) {
      return createType(parameter, "java.lang.Long");
    }
    if (type == QlTypes.QL_AVG) {
      return createType(parameter, "java.lang.Double");
    }
    final QlExpression expression = parameter.getExpression();
    // The operand is resolved through getPsiType, so an aggregate nested inside another is
    // resolved recursively.
    final PsiType psiType = getPsiType(expression);
    // MAX and MIN keep the operand's own type; the other aggregates, such as SUM, widen the
    // operand type below.
    if (psiType != null && type != QlTypes.QL_MAX && type != QlTypes.QL_MIN) {
      // Integral operands widen to Long; for example, an int operand passes because
      // LONG.isAssignableFrom(int) holds under primitive widening.
      if (psiType.equalsToText("java.lang.Byte") ||
          psiType.equalsToText("java.lang.Short") ||
          psiType.equalsToText("java.lang.Character") ||
          psiType.equalsToText("java.lang.Integer") ||
          psiType.equalsToText("java.lang.Long") ||
          PsiType.LONG.isAssignableFrom(psiType)) {
        return createType(parameter, "java.lang.Long");
      }
      // Floating operands, wrapped or primitive, widen to Double.
      if (psiType.equalsToText("java.lang.Float") ||
          psiType.equalsToText("java.lang.Double") ||
          PsiType.DOUBLE.isAssignableFrom(psiType)) {
        return createType(parameter, "java.lang.Double");
      }
    }

    // Types matched by neither group, and null operand types, are returned unchanged.
    return psiType;
  }

  private static PsiType createType(PsiElement psiElement, String className) {
    // The class name is parsed as Java type text in the context of the given element, using the
    // element factory of that element's project.
    return JavaPsiFacade.getInstance(psiElement.getProject()).getElementFactory().createTypeFromText(className, psiElement);

  }

}
