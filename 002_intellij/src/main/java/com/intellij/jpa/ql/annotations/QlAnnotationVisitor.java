/*
 * Reports semantic errors in parsed JPQL and HQL queries as error annotations on the
 * AnnotationHolder given to the constructor, one visit method per query construct. Most visit
 * methods find their operands, work out the type each position needs and pass both to checkType,
 * checkCollectionType or checkConstantOrParameterExpression, which compare QlType values and
 * report a mismatch on the offending operand. A null or unknown type usually ends a check without
 * an error. visitStatement builds a per-statement map of alias names to flag duplicates.
 * isHibernate relaxes several rules when the file's language is HQL.
 */
package com.intellij.jpa.ql.annotations;

import com.intellij.codeInsight.daemon.JavaErrorMessages;
import com.intellij.codeInsight.daemon.impl.analysis.JavaHighlightUtil;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.ScopeQlModel;
import com.intellij.jpa.ql.psi.QlAggregateExpression;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlAndExpression;
import com.intellij.jpa.ql.psi.QlArrayItemExpression;
import com.intellij.jpa.ql.psi.QlBetweenExpression;
import com.intellij.jpa.ql.psi.QlBinaryExpression;
import com.intellij.jpa.ql.psi.QlCaseExpression;
import com.intellij.jpa.ql.psi.QlCollectionExpression;
import com.intellij.jpa.ql.psi.QlComparisonExpression;
import com.intellij.jpa.ql.psi.QlConcatFunctionExpression;
import com.intellij.jpa.ql.psi.QlConstructorExpression;
import com.intellij.jpa.ql.psi.QlDerivedCollectionMemberDeclaration;
import com.intellij.jpa.ql.psi.QlElementExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlFromClause;
import com.intellij.jpa.ql.psi.QlInExpression;
import com.intellij.jpa.ql.psi.QlInVariableExpression;
import com.intellij.jpa.ql.psi.QlIndicesExpression;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlIsEmptyExpression;
import com.intellij.jpa.ql.psi.QlIsNullExpression;
import com.intellij.jpa.ql.psi.QlKeyValueExpression;
import com.intellij.jpa.ql.psi.QlLikeExpression;
import com.intellij.jpa.ql.psi.QlMemberOfExpression;
import com.intellij.jpa.ql.psi.QlMulDivExpression;
import com.intellij.jpa.ql.psi.QlNotExpression;
import com.intellij.jpa.ql.psi.QlNumericFunctionExpression;
import com.intellij.jpa.ql.psi.QlNumericLiteral;
import com.intellij.jpa.ql.psi.QlObjectSelectExpression;
import com.intellij.jpa.ql.psi.QlOrExpression;
import com.intellij.jpa.ql.psi.QlOrderByClause;
import com.intellij.jpa.ql.psi.QlPlusMinusExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlRecursiveVisitor;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlRowConstructorExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.jpa.ql.psi.QlStringLiteral;
import com.intellij.jpa.ql.psi.QlUnaryArithmeticExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhenClause;
import com.intellij.jpa.ql.psi.QlWhereClause;
import com.intellij.jpa.ql.psi.impl.QlCompositeElementImpl;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.InheritanceUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every visit method reports through the same holder; protected addError lets subclasses add
 * messages the same way.
 */
public class QlAnnotationVisitor extends QlVisitor {
    private static final String ERROR_ID_VAR_EXPECTED = "Identification variable expected";
    private static final String ERROR_ORD_ATTR_EXPECTED = "Orderable attribute expected";
    private static final String ERROR_DUPLICATE_IDENTIFIER = "Duplicate identifier";
    private static final String ERROR_TYPE_MISMATCH = "Type mismatch: {0} type expected";
    /**
     * Template whose {0} gets the expected type name, first letter upper-cased, from
     * checkConstantOrParameterExpression.
     */
    private static final String ERROR_CONSTANT_OR_PARAMETER_EXPECTED = "{0} constant expected";
    /**
     * Set once by the constructor; every error of this visitor, including range-based ones, goes
     * here.
     */
    private AnnotationHolder  myAnnotationService;

    public QlAnnotationVisitor(final AnnotationHolder service) {
        myAnnotationService = service;
    }

    protected final void addError(@NotNull final PsiElement element, @NotNull final String errorMessage) {
        myAnnotationService.createErrorAnnotation(element, errorMessage);
    }

    /**
     * The message is a MessageFormat pattern, so {n} placeholders take args and a literal single
     * quote must be written as two.
     */
    private void addError(@NotNull PsiElement element, String errorMessage, final Object... args) {
        myAnnotationService.createErrorAnnotation(element, MessageFormat.format(errorMessage, args));
    }

    /**
     * Returns true when the expression fits the expected type or its type is unknown, false
     * otherwise; only a real mismatch adds an error, placed on the expression, while a null
     * expression fails silently. Checks run in order: same enum class, ENTITY wildcard, then
     * mismatch with two exemptions.
     */
    private boolean checkType(@Nullable QlExpression expression, @NotNull QlType type) {
        if (expression == null) {
            return false;
        }

        QlType t = expression.getType();

        // enum support
        if (t instanceof QlClassType && type instanceof QlClassType) {
            PsiClass tTargetClass = ((QlClassType) t).getTargetClass();
            PsiClass typeTargetClass = ((QlClassType) type).getTargetClass();
            if (tTargetClass.equals(typeTargetClass) && tTargetClass.isEnum()) {
                return true;
            }
        }

        // ENTITY matches any class type in either direction, so a generic entity value can stand
        // where a concrete entity class is expected.
        if (t instanceof QlClassType && type == QlType.ENTITY || t == QlType.ENTITY && type instanceof QlClassType) {
            return true;
        }

        // A null type means the type is unknown and passes without an error; otherwise equals
        // decides.
        if (t != null && !t.equals(type)) {
            QlExpression expr = expression;
            // Collection wrappers can nest, so unwrap all of them to see whether a subquery lies
            // inside.
            while(expr instanceof QlCollectionExpression) {
                expr = ((QlCollectionExpression) expr).getExpression();
            }

            // A subquery is typed as an indexed collection; it still fits when its component type
            // equals the expected type, e.g. IN (SELECT e.age ...) against NUMBER.
            if (expr instanceof QlQueryExpression && t instanceof QlIndexedCollectionType && type.equals(((QlIndexedCollectionType) t).getComponentType())) {
                return true;
            }

            // HQL accepts a number where a datetime is expected and the reverse; JPQL reports a
            // mismatch.
            if (isHibernate(expr) && (type == QlType.NUMBER && t == QlType.DATETIME || t == QlType.NUMBER && type == QlType.DATETIME)) {
                return true;
            }

            // For example a NUMBER expression checked against STRING gets the mismatch message
            // with the string type's name on that expression.
            addError(expression, ERROR_TYPE_MISMATCH, type.getName());
            return false;
        }

        return true;
    }

    /**
     * Accepts any QlCollectionType or an unknown type; a known non-collection type gets a mismatch
     * naming the collection type. Null input returns false without an error.
     */
    private boolean checkCollectionType(@Nullable QlExpression expression) {
        if (expression == null) {
            return false;
        }
        QlType t = expression.getType();
        if (t != null && !(t instanceof QlCollectionType)) {
            addError(expression, ERROR_TYPE_MISMATCH, QlType.COLLECTION.getName());
            return false;
        }
        return true;
    }

    /**
     * Same pattern as checkCollectionType but requires a class type and names "business entity" in
     * the mismatch message.
     */
    private boolean checkEntityType(@Nullable QlExpression expression) {
        if (expression == null) {
            return false;
        }

        QlType t = expression.getType();
        if (t != null && !(t instanceof QlClassType)) {
            addError(expression, ERROR_TYPE_MISMATCH, "business entity");
            return false;
        }
        return true;
    }

    /**
     * Lets an enum operand be compared to a raw value: a string when the operand resolves to an
     * attribute stored as string, otherwise a number. Operands that are not references count as
     * not stored as string. Callers try both operand orders.
     */
    private static boolean checkEnumType(QlExpression lOperand, QlType lType, QlType rType) {
        if (lType instanceof QlClassType && ((QlClassType) lType).getTargetClass().isEnum()) {
            Object o = lOperand instanceof QlReferenceExpression ? ((QlReferenceExpression) lOperand).resolve() : null;
            boolean enumAsString = o instanceof QlAttribute && ((QlAttribute) o).isEnumAsString();

            if (enumAsString && rType == QlType.STRING || !enumAsString && rType == QlType.NUMBER) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops when the upper bound is missing, as in a half-typed BETWEEN, or the operand type is
     * unknown. Only numbers, dates and strings are ordered, so other operand types are rejected;
     * both bounds must then match the operand's type, e.g. a DATETIME operand with a NUMBER bound
     * is a mismatch in JPQL.
     */
    public void visitBetweenExpression(@NotNull QlBetweenExpression o) {
        QlExpression upper = o.getUpperBound();
        if (upper == null) {
            return;
        }

        final QlExpression operand = o.getOperand();
        QlType type = operand.getType();
        if (type == null) {
            return;
        }

        if (type != QlType.NUMBER && type != QlType.DATETIME && type != QlType.STRING) {
            addError(operand, "Type mismatch: number, date or string expected");
            return;
        }

        checkType(o.getLowerBound(), type);
        checkType(upper, type);

    }

    /**
     * OBJECT(...) takes a bare identification variable; a qualified path such as OBJECT(e.name) is
     * an error. The cast assumes the reference is a QlReferenceExpression.
     */
    public void visitObjectSelectExpression(@NotNull QlObjectSelectExpression o) {
        final QlExpression expression = o.getReferenceExpression();
        if (expression != null && ((QlReferenceExpression) expression).getQualifier() != null) {
            addError(expression, ERROR_ID_VAR_EXPECTED);
        }
    }

    @Override
    public void visitKeyValueExpression(@NotNull QlKeyValueExpression o) {
        // KEY, VALUE and ENTRY apply to map-like references, which are typed as indexed
        // collections; anything else is a mismatch.
        QlReferenceExpression mapExpression = o.getReferenceExpression();
        QlType mapType = mapExpression.getType();
        if (mapType == null) {
            return;
        }

        if (!(mapType instanceof QlIndexedCollectionType)) {
            addError(mapExpression, "Type mismatch: " + "map type expected");
        }

        // The first token tells ENTRY apart from KEY and VALUE; ENTRY is accepted only as a direct
        // child of the SELECT clause.
        IElementType firstElementType = getFirstElementType(o);
        if (firstElementType == QlTypes.QL_ENTRY && !(o.getParent() instanceof QlSelectClause)) {
            addError(o, "Entry reference is allowed only in SELECT clause");
        }
    }

    @Override
    public void visitDerivedCollectionMemberDeclaration(@NotNull QlDerivedCollectionMemberDeclaration o) {
        QlReferenceExpression referenceExpression = o.getReferenceExpression();
        if (referenceExpression == null) {
            return;
        }

        Object target = referenceExpression.resolve();
        if (!QlAttribute.isRelationshipEnd(target)) {
            addError(referenceExpression, "Relationship expected");
        }
    }


    /**
     * The list holds value, pattern and optional escape in that order. Fewer than two items means
     * an incomplete expression, which is skipped. A pattern that fails its check stops the escape
     * check; the escape must be a constant, parameter or matching alias.
     */
    public void visitLikeExpression(@NotNull QlLikeExpression o) {
        List<QlExpression> list = o.getExpressionList();
        if (list.size() >= 2) {
            checkType(list.get(0), QlType.STRING);
            if (!checkType(list.get(1), QlType.STRING)) return;
            if (list.size() == 3) {
                checkConstantOrParameterExpression(list.get(2), QlType.STRING);
            }
        }
    }

    public void visitNumericFunctionExpression(@NotNull QlNumericFunctionExpression o) {
        // The function keyword is the first token, so dispatch on it; each branch checks arguments
        // only when their count is the expected one, leaving incomplete calls alone.
        final IElementType type = getFirstElementType(o);
        List<QlExpression> list = o.getExpressionList();
        if (type == QlTypes.QL_ABS || type == QlTypes.QL_SQRT) {
            if (list.size() == 1) {
                checkType(list.get(0), QlType.NUMBER);
            }

            return;
        }

        if (type == QlTypes.QL_MOD) {
            if (list.size() == 2) {
                checkType(list.get(0), QlType.NUMBER);
                checkType(list.get(1), QlType.NUMBER);
            }

            return;
        }

        if (type == QlTypes.QL_LENGTH) {
            if (list.size() == 1) {
                checkType(list.get(0), QlType.STRING);
            }

            return;
        }

        if (type == QlTypes.QL_LOCATE) {
            if (list.size() >= 2) {
                checkType(list.get(0), QlType.STRING);
                checkType(list.get(1), QlType.STRING);
                // The start position of LOCATE is optional; passing null makes checkType return
                // false without reporting.
                final QlExpression third = list.size() == 3 ? list.get(2) : null;
                checkType(third, QlType.NUMBER);
            }

            return;
        }

        // Any other function keyword with exactly one argument needs a collection argument.
        if (list.size() == 1) {
            checkCollectionType(list.get(0));
        }
    }

    /**
     * Only SUM is checked, and its argument must be numeric; an argument whose text is "*" is
     * skipped. Other aggregates pass without checks.
     */
    public void visitAggregateExpression(@NotNull QlAggregateExpression o) {
        final QlExpression expression = o.getExpression();
        final IElementType type = getFirstElementType(o);
        if (type == QlTypes.QL_SUM) {
            if (expression != null && !expression.getText().equals("*")) {
                checkType(expression, QlType.NUMBER);
            }

            return;
        }

    }

    /**
     * The first token of a composite expression is its keyword, which several visit methods use to
     * tell constructs apart.
     */
    private static IElementType getFirstElementType(QlExpression o) {
        return QlCompositeElementImpl.getFirstElementType(o);
    }

    /**
     * If any constructor argument type is unknown the constructor cannot be matched reliably, so
     * nothing is reported. When resolution fails, the error covers the text from the end of the
     * class reference to the end of the call, i.e. the argument list, and names the class with its
     * argument types in the Java error wording.
     */
    public void visitConstructorExpression(@NotNull final QlConstructorExpression constructorCall) {
        final List<PsiType> parameterTypes = constructorCall.getParameterTypes();
        for (final PsiType type : parameterTypes) {
            if (type == null) {
                return;
            }
        }
        final PsiMethod psiMethod = constructorCall.resolveConstructor();
        if (psiMethod == null) {
            final QlReferenceExpression refExpression = constructorCall.getReferenceExpression();
            if (refExpression != null) {
                final PsiReference reference = refExpression.getReference();
                assert reference != null;
                // getRangeInElement is relative to the reference's element, so adding that
                // element's start offset gives a file offset for the range start.
                final TextRange range = new TextRange(reference.getRangeInElement().getEndOffset() + reference.getElement().getTextRange().getStartOffset(), constructorCall.getTextRange().getEndOffset());
                final String name = refExpression.getText() + buildArgTypesList(parameterTypes);
                myAnnotationService.createErrorAnnotation(range, JavaErrorMessages.message("cannot.resolve.constructor", new Object[]{name}));
            }
        }
    }

    /**
     * Formats argument types as a parenthesized comma list, e.g. [int, String] gives "(int,
     * String)"; a null entry is shown as "?", and an empty list gives "()".
     */
    private static String buildArgTypesList(List<PsiType> list) {
        StringBuilder builder = new StringBuilder();

        builder.append("(");

        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }

            PsiType arg = list.get(i);
            builder.append(arg != null ? JavaHighlightUtil.formatType(arg) : "?");
        }

        builder.append(")");

        return builder.toString();
    }

    /**
     * Only direct children that are reference expressions are checked; other ORDER BY items pass.
     */
    public void visitOrderByClause(@NotNull QlOrderByClause o) {
        for (PsiElement element : o.getChildren()) {
            if (element instanceof QlReferenceExpression) {
                checkOrderByItem((QlReferenceExpression) element);
            }
        }
    }

    /**
     * With a scope model that is not empty, the item must resolve to a model attribute. Otherwise
     * the root of the item's qualifier chain decides: unqualified, unresolved, alias or
     * relationship roots lead to a check of the item's own type, embeddable roots are accepted,
     * and other roots are errors.
     */
    public void checkOrderByItem(@NotNull QlReferenceExpression o) {
        final QlModel model = ((QlFile) o.getContainingFile()).getQlModel();
        if (model instanceof ScopeQlModel) {
            if (!((ScopeQlModel) model).isEmptyModel() && !(o.resolve() instanceof QlAttribute)) {
                addError(o, ERROR_ORD_ATTR_EXPECTED);
            }
        } else {
            QlExpression qualifier = o.getQualifier();
            QlReferenceExpression lastReference = null;
            // Walks qualifiers leftwards; for a.b.c the item is c and the loop ends with
            // lastReference holding a.
            while (qualifier != null && qualifier instanceof QlReferenceExpression) {
                lastReference = (QlReferenceExpression) qualifier;
                qualifier = lastReference.getQualifier();
            }

            Object qualifierTarget = lastReference == null ? null : lastReference.resolve();
            if (qualifierTarget == null || qualifierTarget instanceof QlAliasDefinition || QlAttribute.isRelationshipEnd(qualifierTarget)) {
                Object element = o.resolve();

                // An alias is followed to its defining expression: a reference alias is checked by
                // what it resolves to, an aggregate alias is accepted as is, and any other element
                // is checked directly.
                QlExpression expression = element instanceof QlAliasDefinition ? ((QlAliasDefinition) element).getExpression() : null;
                Object target = expression instanceof QlReferenceExpression ? ((QlReferenceExpression) expression).resolve() : expression instanceof QlAggregateExpression ? expression : element;

                if (target instanceof QlElement) {
                    QlElement element1 = (QlElement) target;
                    PsiType psiType = element1.getPsiType();

                    // Comparable types such as String or Integer and any primitive can be ordered;
                    // other element types are errors.
                    if (InheritanceUtil.isInheritor(psiType, "java.lang.Comparable")) {
                        return;
                    }
                    if (psiType instanceof PsiPrimitiveType) {
                        return;
                    }

                    addError(o, ERROR_ORD_ATTR_EXPECTED);
                } else if (target != null && !(target instanceof QlAggregateExpression)) {
                    addError(o, ERROR_ORD_ATTR_EXPECTED);
                }
            } else if (qualifierTarget instanceof QlAttribute && ((QlAttribute) qualifierTarget).isEmbeddable()) {
                return;
            } else {
                addError(o, ERROR_ORD_ATTR_EXPECTED);
            }

        }
    }

    /**
     * Skips the check when the item's type is unknown. The index must match the index type of the
     * indexed collection on the left, e.g. a map's key type; non-indexed left sides are not
     * checked.
     */
    public void visitArrayItemExpression(@NotNull QlArrayItemExpression o) {
        if (o.getType() == null) return;

        QlExpression right = o.getRight();
        if (right != null) {
            final QlExpression left = o.getLeft();
            final QlIndexedCollectionType type = left.getType() instanceof QlIndexedCollectionType ? (QlIndexedCollectionType) left.getType() : null;

            if (type != null) {
                checkType(right, type.getIndexType());
            }
        }
    }

    /**
     * Only positional parameters, which carry a number, are checked; named ones pass. The number
     * must be at least 1 and at most the model's parameter count.
     */
    public void visitInputParameter(@NotNull QlInputParameter o) {

        final PsiElement number = o.getNumber();
        boolean positional = number != null;

        if (positional) {
            String name = number.getText();
            if (StringUtil.isNotEmpty(name)) {
                try {
                    // Text that does not parse as an int, including digits beyond int range, leads
                    // to "Number expected".
                    int i = Integer.parseInt(name);

                    if (i <= 0) {
                        addError(o, "Query parameters are numerated starting with 1");
                    } else {
                        // A negative count means the count is unknown and the upper bound is
                        // skipped. For example with count 2, ?3 reports "There are only 2 query
                        // parameters"; counts 0 and 1 use their own wording.
                        final int count = ((QlFile) o.getContainingFile()).getQlModel().getParametersCount();
                        if (count >= 0) {
                            if (i > count) {
                                addError(o, count == 0 ? "Query has no parameters" : count == 1 ? "Query has only one parameter" : "There are only " + count + " query parameters");
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    addError(o, "Number expected");
                }
            }
        }
    }

    @Override
    public void visitWhenClause(@NotNull QlWhenClause o) {
        PsiElement parent = o.getParent();
        if (parent instanceof QlCaseExpression) {
            QlExpression expression = ((QlCaseExpression) parent).getExpression();
            QlType t = expression == null ? QlType.BOOLEAN : expression.getType();
            if (t != null) {
                checkType(o.getExpression(), t);
            }
        }
    }

    @Override
    public void visitStatement(@NotNull final QlStatement o) {
        final Map<String, PsiElement> name2declaration = new HashMap<String, PsiElement>();

        o.accept(new QlRecursiveVisitor() {
            @Override
            public void visitAliasDefinition(@NotNull QlAliasDefinition o) {
                processDeclaration(name2declaration, o.getIdentifier(), o.getIdentifier().getText());
            }

            @Override
            public void visitQueryExpression(@NotNull QlQueryExpression o) {
                if (o.getParent() instanceof QlSelectStatement) {
                    super.visitQueryExpression(o);
                }
            }
        });
    }

    /**
     * Keys are exact identifier text, so names differing only in case are distinct. On a repeat
     * both the first declaration and the new one are flagged; with e, e, e the first is flagged
     * twice and each later one once.
     */
    private void processDeclaration(@NotNull Map<String, PsiElement> name2declaration, @NotNull PsiElement declaration, String name) {
        if (name2declaration.containsKey(name)) {
            PsiElement dcl = name2declaration.get(name);
            assert dcl != null;
            addError(dcl, ERROR_DUPLICATE_IDENTIFIER);
            addError(declaration, ERROR_DUPLICATE_IDENTIFIER);
        } else {
            name2declaration.put(name, declaration);
        }
    }

    /**
     * A WHERE condition must be boolean.
     */
    public void visitWhereClause(@NotNull QlWhereClause o) {
        checkType(o.getExpression(), QlType.BOOLEAN);
    }

    /**
     * IS NULL applies to single values; a collection-typed operand is a mismatch naming
     * "single-valued".
     */
    public void visitIsNullExpression(@NotNull QlIsNullExpression o) {
        final QlExpression operand = o.getExpression();
        if (operand.getType() instanceof QlCollectionType) {
            addError(operand, ERROR_TYPE_MISMATCH, "single-valued");
        }
    }

    /**
     * The left side must match the component type of the right side when that is an indexed
     * collection; the right side must be a collection in any case, and a missing right side adds
     * no error.
     */
    public void visitMemberOfExpression(@NotNull QlMemberOfExpression o) {
        QlExpression right = o.getRight();
        if (right != null) {
            QlType collectionType = right.getType();

            if (collectionType instanceof QlIndexedCollectionType) {
                QlType type = ((QlIndexedCollectionType) collectionType).getComponentType();

                checkType(o.getLeft(), type);
            }
        }

        checkCollectionType(right);
    }

    @Override
    public void visitInVariableExpression(@NotNull QlInVariableExpression o) {
        QlReferenceExpression referenceExpression = o.getReferenceExpression();
        if (referenceExpression == null) {
            return;
        }

        Object target = referenceExpression.resolve();
        if (!QlAttribute.isRelationshipEnd(target)) {
            addError(referenceExpression, "Relationship expected");
        }
    }

    /**
     * The first item is the tested value and sets the expected type for all other items.
     * Collection, element, indices and row-constructor items produce several values and are not
     * compared. Fewer than two items or an unknown first type skips the check.
     */
    public void visitInExpression(@NotNull QlInExpression o) {
        List<QlExpression> list = o.getExpressionList();

        if (list.size() > 1) {
            QlExpression expression = list.get(0);
            if (expression == null) {
                return;
            }

            QlType type = expression.getType();
            if (type == null) {
                return;
            }
            for (int i = 1; i < list.size(); i++) {
                final QlExpression e = list.get(i);
                if (!(e instanceof QlCollectionExpression) && !(e instanceof QlElementExpression) && !(e instanceof QlIndicesExpression) && !(e instanceof QlRowConstructorExpression)) {
                    checkType(e, type);
                }
            }
        }
    }

    /**
     * Literals and input parameters only need the right type. A reference must resolve to an alias
     * and then match the type; other references are errors. Any other expression passes when its
     * type equals the expected one or is a collection of it, e.g. a subquery of strings for a
     * string escape.
     */
    private void checkConstantOrParameterExpression(QlExpression e, @NotNull final QlType type) {
        if (!(e instanceof QlNumericLiteral || e instanceof QlStringLiteral || e instanceof QlInputParameter)) {
            if (e instanceof QlReferenceExpression) {
                QlReferenceExpression referenceExpression = (QlReferenceExpression) e;
                final Object o = referenceExpression.resolve();
                if (!(o instanceof QlAliasDefinition)) {
                    addError(e, ERROR_CONSTANT_OR_PARAMETER_EXPECTED, StringUtil.firstLetterToUpperCase(type.getName()));
                } else {
                    checkType(e, type);
                }
            } else {
                QlType qlType = e.getType();

                if (type.equals(qlType)) {
                    return;
                }

                if (qlType instanceof QlCollectionType && type.equals(((QlCollectionType) qlType).getComponentType())) {
                    return;
                }

                addError(e, ERROR_CONSTANT_OR_PARAMETER_EXPECTED, StringUtil.firstLetterToUpperCase(type.getName()));
            }
        } else {
            checkType(e, type);
        }
    }

    /**
     * NOT needs a boolean operand.
     */
    public void visitNotExpression(@NotNull QlNotExpression o) {
        checkType(o.getExpression(), QlType.BOOLEAN);
    }

    /**
     * IS EMPTY needs a collection operand.
     */
    public void visitIsEmptyExpression(@NotNull QlIsEmptyExpression o) {
        checkCollectionType(o.getExpression());
    }

    /**
     * HQL CONCAT is left unchecked; in JPQL only the two-argument form is checked, both arguments
     * as strings.
     */
    public void visitConcatFunctionExpression(@NotNull QlConcatFunctionExpression o) {
        if (isHibernate(o)) {
            return;
        }

        List<QlExpression> list = o.getExpressionList();
        if (list.size() == 2) {
            checkType(list.get(0), QlType.STRING);
            checkType(list.get(1), QlType.STRING);
        }
    }

    public void visitUnaryArithmeticExpression(@NotNull QlUnaryArithmeticExpression o) {
        checkType(o.getExpression(), QlType.NUMBER);
    }

    /**
     * The || operator means string concatenation and is unchecked in HQL; + and - need numbers.
     * Other operators pass.
     */
    public void visitPlusMinusExpression(@NotNull QlPlusMinusExpression o) {
        IElementType type = o.getOperator();

        if (type == QlTypes.QL_OP_CONCAT) {
            if (isHibernate(o)) {
                return;
            }
            checkBinaryExpression(o, QlType.STRING);
        } else if (type == QlTypes.QL_OP_PLUS || type == QlTypes.QL_OP_MINUS) {
            checkBinaryExpression(o, QlType.NUMBER);
        }
    }

    /**
     * Both sides are checked against the given type; a missing right side marks an incomplete
     * expression, which is skipped.
     */
    private void checkBinaryExpression(QlBinaryExpression o, QlType numberType) {
        QlExpression right = o.getRight();
        if (right == null) return;

        checkType(o.getLeft(), numberType);
        checkType(right, numberType);
    }

    public void visitMulDivExpression(@NotNull QlMulDivExpression o) {
        checkBinaryExpression(o, QlType.NUMBER);
    }

    public void visitAndExpression(@NotNull QlAndExpression o) {
        checkBinaryExpression(o, QlType.BOOLEAN);
    }

    public void visitOrExpression(@NotNull QlOrExpression o) {
        checkBinaryExpression(o, QlType.BOOLEAN);
    }

    /**
     * A series of allowed pairs returns early: datetime with string, two class types, class with
     * ENTITY, enum with stored raw value, class with string. Any other pair of different known
     * types is checked by requiring the right operand to have the left type.
     */
    public void visitComparisonExpression(@NotNull QlComparisonExpression o) {
        QlExpression rOperand = o.getRight();
        if (rOperand == null) {
            return;
        }

        QlExpression lOperand = o.getLeft();
        QlType lType = lOperand.getType();
        QlType rType = rOperand.getType();

        // When either side's type is unknown nothing is reported.
        if (lType != null && rType != null) {
            if (lType == QlType.DATETIME && rType == QlType.STRING || lType == QlType.STRING && rType == QlType.DATETIME) {
                return;
            }

            if (lType instanceof QlClassType && rType instanceof QlClassType) {
                return;
            }

            if (lType instanceof QlClassType && rType == QlType.ENTITY || lType == QlType.ENTITY && rType instanceof QlClassType) {
                return;
            }

            if (checkEnumType(lOperand, lType, rType) || checkEnumType(rOperand, rType, lType)) {
                return;
            }

            if (lType instanceof QlClassType && rType == QlType.STRING || lType == QlType.STRING && rType instanceof QlClassType) {
                return;
            }

            // For example age = 'x' with NUMBER and STRING matches no allowed pair, so the error
            // is placed on 'x'. In HQL a NUMBER against a DATETIME still passes through checkType.
            if (lType != rType) {
                checkType(rOperand, lType);
            }
        }
    }

    /**
     * Unresolved references are reported on the reference's own text range. A reference that
     * resolves to a plain Java class, not a model entity, is reported when it declares an alias or
     * sits in FROM, except in HQL.
     */
    public void visitReferenceExpression(@NotNull QlReferenceExpression o) {
        if (!shouldCheckResolve(o)) {
            return;
        }

        Object result = o.resolve();

        if (result == null) {
            myAnnotationService.createErrorAnnotation(
                    getReferenceRange(o.getReference()),
                    MessageFormat.format("Can''t resolve symbol ''{0}''", o.getIdentifier().getText())
            );
        } else if (result instanceof PsiClass) {
            PsiElement parent = o.getParent();

            if ((parent instanceof QlAliasDefinition || parent instanceof QlFromClause) && !isHibernate(o)) {
                myAnnotationService.createErrorAnnotation(
                        getReferenceRange(o.getReference()),
                        MessageFormat.format("Class ''{0}'' is not an entity", o.getIdentifier().getText())
                );
            }
        }
    }

    /**
     * The file's language tells HQL apart from JPQL.
     */
    private static boolean isHibernate(final PsiElement o) {
        return o.getContainingFile().getLanguage() == JpqlLanguage.HQL;
    }

    /**
     * Converts the reference's element-relative range into a file range.
     */
    private static TextRange getReferenceRange(PsiReference reference) {
        return reference.getRangeInElement().shiftRight(reference.getElement().getTextRange().getStartOffset());
    }

    /**
     * Decides whether an unresolved reference is worth reporting. Unqualified references and those
     * qualified by KEY or VALUE expressions are always checked. Qualified ones are skipped when
     * the qualifier does not resolve, or when it resolves to an alias whose defining reference
     * does not resolve, so only the first broken link in a path gets an error.
     */
    private static boolean shouldCheckResolve(QlReferenceExpression o) {
        QlExpression qualifier = o.getQualifier();

        if (qualifier == null || qualifier instanceof QlKeyValueExpression) {
            return true;
        }

        final PsiReference qualifierReference = qualifier.getReference();
        final PsiElement qualifierResolve = qualifierReference == null ? null : qualifierReference.resolve();
        if (qualifierResolve == null) {
            return false;
        }

        if (qualifierResolve instanceof QlAliasDefinition) {
            QlExpression referenceExpression = ((QlAliasDefinition) qualifierResolve).getExpression();
            if (referenceExpression instanceof QlReferenceExpression) {
                final PsiReference r = referenceExpression.getReference();
                if (r != null && r.resolve() == null) {
                    return false;
                }
            }
        }

        return true;
    }
}
