/*
 * Builds the PSI tree for JPQL, HQL and EQL text by recursive descent over a PsiBuilder, with one
 * method per grammar level. expression descends OR, AND, NOT, predicate, additive, multiplicative,
 * unary and primary, so each later level binds tighter. Binary levels build left-leaning nodes by
 * reopening a marker before each finished node. All methods share the builder in b and the last
 * finished node type in myLastDone. Most errors are reported without consuming tokens, and parse
 * skips whatever a statement leaves up to the next semicolon.
 */
package com.intellij.jpa.ql.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import static com.intellij.jpa.ql.QlTypes.*;

/**
 * Parses JPQL and its HQL and EQL forms into the tree the Ql*Impl elements read: statements separated by semicolons,
 * each a select (its query), update, delete or HQL insert statement. A binary operation is a node over its two
 * operands; a path a.b.c is a reference over the reference of its qualifier.
 */
public class QlParser implements PsiParser {
  /**
   * These operators turn two additive operands into one comparison node, and the HQL not-equal
   * form is among them.
   */
  private static final TokenSet COMPARISON = TokenSet.create(QL_OP_EQ, QL_OP_NE, QL_OP_HQL_NE, QL_OP_LT, QL_OP_GT, QL_OP_LE, QL_OP_GE);
  /**
   * These keywords still count as identifiers unless "(" follows. A field named size or a path
   * e.value therefore parses as a path, while SIZE(c) or VALUE(m) parses as a call.
   */
  private static final TokenSet SOFT_KEYWORDS = TokenSet.create(QL_KEY, QL_VALUE, QL_TYPE, QL_SIZE, QL_LENGTH, QL_FIRST, QL_LAST, QL_LIST,
                                                               QL_MAP, QL_TABLE, QL_ENTRY, QL_ELEMENTS, QL_INDICES, QL_OBJECT);
  /**
   * These node types yield true or false; primary uses them to tell a parenthesized condition from
   * parenthesized arithmetic.
   */
  private static final TokenSet BOOLEAN_NODES = TokenSet.create(
    QL_OR_EXPRESSION, QL_AND_EXPRESSION, QL_NOT_EXPRESSION, QL_COMPARISON_EXPRESSION, QL_BETWEEN_EXPRESSION, QL_LIKE_EXPRESSION,
    QL_IN_EXPRESSION, QL_IS_NULL_EXPRESSION, QL_IS_EMPTY_EXPRESSION, QL_MEMBER_OF_EXPRESSION, QL_EXISTS_EXPRESSION,
    QL_CONDITIONAL_EXPRESSION);
  /**
   * These are parsed as numeric calls only when "(" follows, because LENGTH and SIZE are also soft
   * keywords.
   */
  private static final TokenSet NUMERIC_FUNCTIONS = TokenSet.create(QL_ABS, QL_SQRT, QL_MOD, QL_LENGTH, QL_LOCATE, QL_SIZE);
  /**
   * An aggregate's argument may start with DISTINCT or may be a single "*".
   */
  private static final TokenSet AGGREGATES = TokenSet.create(QL_COUNT, QL_AVG, QL_MAX, QL_MIN, QL_SUM);
  /**
   * Set by parse and read by every helper, so an instance holds the state of one parse at a time.
   */
  private PsiBuilder b;
  /**
   * Updated only by done, and read by primary to classify what a pair of parentheses held.
   */
  private IElementType myLastDone;

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    // Each pass consumes at least one token: a statement begins by taking its keyword, and
    // otherwise the error loop or the semicolon advances. The loop therefore ends at EOF.
    b = builder;
    PsiBuilder.Marker file = b.mark();
    while (!b.eof()) {
      // A failed statement, or one followed by anything but ";" or EOF, has the rest up to the
      // next semicolon wrapped in one error node. "SELECT e FROM E e junk;" leaves junk in that
      // node, just before the ";".
      if (!statement() || !b.eof() && !at(QL_SEMICOLON)) {
        PsiBuilder.Marker error = b.mark();
        while (!b.eof() && !at(QL_SEMICOLON)) b.advanceLexer();
        error.error("Unexpected text");
      }
      consume(QL_SEMICOLON);
    }
    file.done(root);
    return b.getTreeBuilt();
  }

  /**
   * Returns false and adds no node when the current token starts no statement; otherwise the
   * statement node wraps all of its clauses.
   */
  private boolean statement() {
    PsiBuilder.Marker statement = b.mark();
    // FROM alone also starts a select statement, for HQL queries without a select clause, and the
    // query expression nests inside the statement node.
    if (at(QL_SELECT) || at(QL_FROM)) {
      PsiBuilder.Marker query = b.mark();
      queryBody();
      done(query, QL_QUERY_EXPRESSION);
      done(statement, QL_SELECT_STATEMENT);
    }
    else if (at(QL_UPDATE) || at(QL_DELETE)) {
      boolean update = at(QL_UPDATE);
      PsiBuilder.Marker clause = b.mark();
      b.advanceLexer();
      // DELETE takes an optional FROM. UPDATE goes straight to the entity path and alias, and both
      // keywords sit inside their clause node.
      if (!update) consume(QL_FROM);
      aliasItem();
      done(clause, update ? QL_UPDATE_CLAUSE : QL_DELETE_CLAUSE);
      if (update) {
        PsiBuilder.Marker set = b.mark();
        expect(QL_SET);
        // Each assignment "path = value" becomes a comparison node, one per comma-separated item,
        // all inside the set clause.
        do {
          PsiBuilder.Marker assignment = b.mark();
          path();
          expect(QL_OP_EQ);
          expression();
          done(assignment, QL_COMPARISON_EXPRESSION);
        }
        while (consume(QL_COMMA));
        done(set, QL_SET_CLAUSE);
      }
      clause(QL_WHERE, QL_WHERE_CLAUSE);
      done(statement, update ? QL_UPDATE_STATEMENT : QL_DELETE_STATEMENT);
    }
    else if (at(QL_INSERT)) {
      // HQL INSERT INTO takes a path, then an optional parenthesized list of target paths, then a
      // query body without parentheses of its own.
      PsiBuilder.Marker clause = b.mark();
      b.advanceLexer();
      expect(QL_INTO);
      path();
      if (at(QL_LEFT_PAREN)) {
        PsiBuilder.Marker items = b.mark();
        b.advanceLexer();
        do path(); while (consume(QL_COMMA));
        expect(QL_RIGHT_PAREN);
        done(items, QL_INSERT_ITEMS_LIST);
      }
      done(clause, QL_INSERT_CLAUSE);
      PsiBuilder.Marker query = b.mark();
      queryBody();
      done(query, QL_QUERY_EXPRESSION);
      done(statement, QL_INSERT_STATEMENT);
    }
    else {
      // Dropping the marker leaves no empty node, so parse's error node is the only trace of the
      // failed start.
      statement.drop();
      return false;
    }
    return true;
  }

  /**
   * Clauses are tried in the fixed order SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY. A
   * missing FROM is reported; a missing SELECT is not.
   */
  private void queryBody() {
    if (at(QL_SELECT)) {
      PsiBuilder.Marker select = b.mark();
      b.advanceLexer();
      // DISTINCT stays a plain token inside the select clause.
      consume(QL_DISTINCT);
      do selectItem(); while (consume(QL_COMMA));
      done(select, QL_SELECT_CLAUSE);
    }
    PsiBuilder.Marker from = b.mark();
    // expect reports a missing FROM, and dropping the marker then leaves no empty from-clause
    // node.
    if (expect(QL_FROM)) {
      do fromItem(); while (consume(QL_COMMA));
      done(from, QL_FROM_CLAUSE);
    }
    else {
      from.drop();
    }
    clause(QL_WHERE, QL_WHERE_CLAUSE);
    // GROUP BY gets no clause node: its keywords and expressions become direct children of the
    // query expression.
    if (consume(QL_GROUP)) {
      expect(QL_BY);
      do expression(); while (consume(QL_COMMA));
    }
    clause(QL_HAVING, QL_HAVING_CLAUSE);
    if (at(QL_ORDER)) {
      PsiBuilder.Marker order = b.mark();
      b.advanceLexer();
      expect(QL_BY);
      do {
        expression();
        // Each order item takes an optional ASC or DESC, then an optional NULLS FIRST or NULLS
        // LAST. NULLS followed by neither reports the missing LAST.
        if (!consume(QL_ASC)) consume(QL_DESC);
        if (consume(QL_NULLS) && !consume(QL_FIRST)) expect(QL_LAST);
      }
      while (consume(QL_COMMA));
      done(order, QL_ORDER_BY_CLAUSE);
    }
  }

  /**
   * Parses a keyword plus one expression into a single node of the given type, and does nothing
   * when the keyword is absent. WHERE, HAVING, WHEN, ELSE and join conditions all go through it.
   */
  private void clause(IElementType keyword, IElementType type) {
    if (!at(keyword)) return;
    PsiBuilder.Marker clause = b.mark();
    b.advanceLexer();
    expression();
    done(clause, type);
  }

  private void selectItem() {
    // OBJECT is taken as the select form only when "(" follows, so a variable named object still
    // parses; both tokens are consumed before the path.
    if (at(QL_OBJECT) && b.lookAhead(1) == QL_LEFT_PAREN) {
      PsiBuilder.Marker object = b.mark();
      b.advanceLexer();
      b.advanceLexer();
      path();
      expect(QL_RIGHT_PAREN);
      done(object, QL_OBJECT_SELECT_EXPRESSION);
      return;
    }
    PsiBuilder.Marker alias = b.mark();
    expression();
    // An alias follows either AS or a bare identifier, so "SELECT e.name n" aliases the expression
    // to n, and the alias node wraps both the expression and the name.
    if (consume(QL_AS) || atIdentifier()) {
      identifier();
      done(alias, QL_ALIAS_DEFINITION);
    }
    else {
      alias.drop();
    }
  }

  private void fromItem() {
    // "IN (path) AS x" puts "IN (path)" in an IN-variable node inside an alias definition, with AS
    // optional. "IN path" without parentheses becomes a derived collection member declaration
    // instead.
    if (at(QL_IN)) {
      PsiBuilder.Marker item = b.mark();
      PsiBuilder.Marker variable = b.mark();
      b.advanceLexer();
      if (consume(QL_LEFT_PAREN)) {
        path();
        expect(QL_RIGHT_PAREN);
        done(variable, QL_IN_VARIABLE_EXPRESSION);
        consume(QL_AS);
        identifier();
        done(item, QL_ALIAS_DEFINITION);
      }
      else {
        variable.drop();
        path();
        done(item, QL_DERIVED_COLLECTION_MEMBER_DECLARATION);
      }
      return;
    }
    PsiBuilder.Marker item = aliasItem();
    // Each join precedes everything parsed so far. "E e JOIN e.a a JOIN a.b b" nests as
    // JOIN(JOIN(E e, e.a a), a.b b).
    while (at(QL_JOIN) || at(QL_LEFT) || at(QL_RIGHT) || at(QL_INNER) || at(QL_FULL)) {
      PsiBuilder.Marker join = item.precede();
      // The join may be INNER, or LEFT, RIGHT or FULL with an optional OUTER; a bare JOIN takes
      // none of these. FETCH is optional after JOIN.
      if (!consume(QL_INNER) && (consume(QL_LEFT) || consume(QL_RIGHT) || consume(QL_FULL))) consume(QL_OUTER);
      expect(QL_JOIN);
      consume(QL_FETCH);
      aliasItem();
      // HQL WITH and JPQL ON are both parsed by clause, using the current token as the keyword,
      // and both are typed as the HQL with-clause.
      if (at(QL_WITH) || at(QL_ON)) clause(b.getTokenType(), QL_HQL_WITH_CLAUSE);
      done(join, QL_JOIN_EXPRESSION);
      item = join;
    }
  }

  /** A path or EQL table, with its alias when one follows; returns the marker of the whole. */
  private PsiBuilder.Marker aliasItem() {
    // The alias marker opens first, so when an alias follows, its node covers both the item and
    // the name. With no alias, the marker is dropped and the item's marker is returned; that
    // marker is already finished, so joins can precede it.
    PsiBuilder.Marker alias = b.mark();
    PsiBuilder.Marker item;
    // TABLE starts an EQL table item only when "(" follows. Its argument is any primary, and the
    // node spans both parentheses.
    if (at(QL_TABLE) && b.lookAhead(1) == QL_LEFT_PAREN) {
      item = b.mark();
      b.advanceLexer();
      b.advanceLexer();
      primary();
      expect(QL_RIGHT_PAREN);
      done(item, QL_TABLE_EXPRESSION);
    }
    else {
      item = path();
    }
    if (consume(QL_AS) || atIdentifier()) {
      identifier();
      done(alias, QL_ALIAS_DEFINITION);
      return alias;
    }
    alias.drop();
    return item;
  }

  /**
   * Without an identifier, an empty error node is finished and returned, so callers always receive
   * a done marker; otherwise pathTail extends the first reference.
   */
  private PsiBuilder.Marker path() {
    PsiBuilder.Marker reference = b.mark();
    if (!atIdentifier()) {
      reference.error("Identifier expected");
      return reference;
    }
    identifier();
    done(reference, QL_REFERENCE_EXPRESSION);
    return pathTail(reference);
  }

  /**
   * Each ".name" wraps the qualifier parsed so far, so a.b.c gives REF(REF(REF(a).b).c). A dot
   * with no name after it is consumed and reported, and the chain stops there.
   */
  private PsiBuilder.Marker pathTail(PsiBuilder.Marker qualifier) {
    while (at(QL_DOT)) {
      PsiBuilder.Marker reference = qualifier.precede();
      b.advanceLexer();
      if (!atIdentifier()) {
        reference.drop();
        b.error("Identifier expected");
        break;
      }
      identifier();
      done(reference, QL_REFERENCE_EXPRESSION);
      qualifier = reference;
    }
    return qualifier;
  }

  /**
   * Wraps one token in a QlTypes identifier node; when no identifier is present, it reports one
   * without consuming anything.
   */
  private void identifier() {
    if (!atIdentifier()) {
      b.error("Identifier expected");
      return;
    }
    PsiBuilder.Marker identifier = b.mark();
    b.advanceLexer();
    done(identifier, QL_IDENTIFIER);
  }

  private boolean atIdentifier() {
    IElementType type = b.getTokenType();
    // Scanner identifiers, qualified identifiers, and soft keywords not followed by "(" all count:
    // "entry" alone is a name, while "ENTRY(m)" is a call.
    return type == QlLexer.QL_IDENTIFIER || type == QlLexer.QL_QUAL_IDENTIFIER || SOFT_KEYWORDS.contains(type) && b.lookAhead(1) != QL_LEFT_PAREN;
  }

  /**
   * Lowest precedence, OR. "a OR b OR c" finishes OR(a, b) and then precedes it to build OR(OR(a,
   * b), c). The last unused marker is dropped, so a single operand gets no extra node.
   */
  private void expression() {
    PsiBuilder.Marker left = b.mark();
    andExpression();
    while (consume(QL_OR)) {
      andExpression();
      done(left, QL_OR_EXPRESSION);
      left = left.precede();
    }
    left.drop();
  }

  /**
   * AND uses the same left-leaning scheme as expression, one level tighter.
   */
  private void andExpression() {
    PsiBuilder.Marker left = b.mark();
    notExpression();
    while (consume(QL_AND)) {
      notExpression();
      done(left, QL_AND_EXPRESSION);
      left = left.precede();
    }
    left.drop();
  }

  /**
   * NOT recurses to the right, so "NOT NOT p" nests two NOT nodes.
   */
  private void notExpression() {
    if (!at(QL_NOT)) {
      predicate();
      return;
    }
    PsiBuilder.Marker not = b.mark();
    b.advanceLexer();
    notExpression();
    done(not, QL_NOT_EXPRESSION);
  }

  /**
   * Parses an additive operand, then at most one comparison, BETWEEN, LIKE, IN, MEMBER OF or IS
   * test around it. When none follows, the marker is dropped and the operand stands alone.
   */
  private void predicate() {
    PsiBuilder.Marker predicate = b.mark();
    if (consume(QL_EXISTS)) {
      subquery();
      done(predicate, QL_EXISTS_EXPRESSION);
      return;
    }
    arithmetic();
    IElementType next = b.lookAhead(1);
    // NOT joins the predicate only when BETWEEN, LIKE, IN or MEMBER comes next, as in "x NOT IN
    // (1, 2)"; any other NOT here stays unconsumed.
    if (at(QL_NOT) && (next == QL_BETWEEN || next == QL_LIKE || next == QL_IN || next == QL_MEMBER)) b.advanceLexer();
    if (COMPARISON.contains(b.getTokenType())) {
      b.advanceLexer();
      // ALL, ANY or SOME followed by "(" wraps the subquery in a collection node, as in "x > ALL
      // (SELECT ...)".
      if ((at(QL_ALL) || at(QL_ANY) || at(QL_SOME)) && b.lookAhead(1) == QL_LEFT_PAREN) {
        PsiBuilder.Marker collection = b.mark();
        b.advanceLexer();
        subquery();
        done(collection, QL_COLLECTION_EXPRESSION);
      }
      else {
        arithmetic();
      }
      done(predicate, QL_COMPARISON_EXPRESSION);
    }
    else if (consume(QL_BETWEEN)) {
      arithmetic();
      expect(QL_AND);
      arithmetic();
      done(predicate, QL_BETWEEN_EXPRESSION);
    }
    else if (consume(QL_LIKE)) {
      arithmetic();
      // The optional ESCAPE operand stays inside the same LIKE node.
      if (consume(QL_ESCAPE)) arithmetic();
      done(predicate, QL_LIKE_EXPRESSION);
    }
    else if (consume(QL_IN)) {
      // "IN (" followed by anything but SELECT or FROM starts a value list of additive items.
      // Otherwise the single operand may be a subquery, a parameter or a path.
      if (at(QL_LEFT_PAREN) && b.lookAhead(1) != QL_SELECT && b.lookAhead(1) != QL_FROM) {
        b.advanceLexer();
        do arithmetic(); while (consume(QL_COMMA));
        expect(QL_RIGHT_PAREN);
      }
      else {
        arithmetic();
      }
      done(predicate, QL_IN_EXPRESSION);
    }
    else if (consume(QL_MEMBER)) {
      // OF is optional after MEMBER.
      consume(QL_OF);
      arithmetic();
      done(predicate, QL_MEMBER_OF_EXPRESSION);
    }
    else if (consume(QL_IS)) {
      // Accepts IS [NOT] NULL or IS [NOT] EMPTY. When neither word follows, expect has already
      // reported the missing EMPTY, and the marker is dropped.
      consume(QL_NOT);
      if (consume(QL_NULL)) done(predicate, QL_IS_NULL_EXPRESSION);
      else if (expect(QL_EMPTY)) done(predicate, QL_IS_EMPTY_EXPRESSION);
      else predicate.drop();
    }
    else {
      predicate.drop();
    }
  }

  /**
   * The additive level includes string concatenation and is left-leaning: "a - b + c" parses as
   * PLUS_MINUS(PLUS_MINUS(a, b), c).
   */
  private void arithmetic() {
    PsiBuilder.Marker left = b.mark();
    term();
    while (at(QL_OP_PLUS) || at(QL_OP_MINUS) || at(QL_OP_CONCAT)) {
      b.advanceLexer();
      term();
      done(left, QL_PLUS_MINUS_EXPRESSION);
      left = left.precede();
    }
    left.drop();
  }

  /**
   * Multiplication and division bind tighter than the additive level, so "a + b * c" puts the
   * multiplication node under the addition.
   */
  private void term() {
    PsiBuilder.Marker left = b.mark();
    unary();
    while (at(QL_OP_MUL) || at(QL_OP_DIV)) {
      b.advanceLexer();
      unary();
      done(left, QL_MUL_DIV_EXPRESSION);
      left = left.precede();
    }
    left.drop();
  }

  /**
   * Signs nest through recursion, so "--x" has two unary nodes.
   */
  private void unary() {
    if (at(QL_OP_PLUS) || at(QL_OP_MINUS)) {
      PsiBuilder.Marker unary = b.mark();
      b.advanceLexer();
      unary();
      done(unary, QL_UNARY_ARITHMETIC_EXPRESSION);
      return;
    }
    PsiBuilder.Marker left = b.mark();
    primary();
    // Each "[index]" wraps the expression so far in an array-item node. pathTail then lets a path
    // continue, so in a[0].b[1] the second index wraps the reference to b.
    while (consume(QL_LEFT_BRACKET)) {
      expression();
      expect(QL_RIGHT_BRACKET);
      done(left, QL_ARRAY_ITEM_EXPRESSION);
      left = pathTail(left).precede();
    }
    left.drop();
  }

  /**
   * Dispatches on the current token, and call records whether "(" comes next. Each branch either
   * finishes the primary marker with its node type, or drops it when a nested rule builds the node
   * itself.
   */
  private void primary() {
    IElementType type = b.getTokenType();
    boolean call = b.lookAhead(1) == QL_LEFT_PAREN;
    PsiBuilder.Marker primary = b.mark();
    if (type == QL_NUMBER || type == QL_STRING || type == QL_TRUE || type == QL_FALSE || type == QL_NULL) {
      b.advanceLexer();
      // A number maps to a numeric literal, a string to a string literal, NULL to the null node,
      // and TRUE or FALSE to a boolean literal.
      done(primary, type == QL_NUMBER ? QL_NUMERIC_LITERAL : type == QL_STRING ? QL_STRING_LITERAL : type == QL_NULL ? QL_NULL_EXPRESSION
                                                                                                  : QL_BOOLEAN_LITERAL);
    }
    else if (type == QL_QUEST || type == QL_COLON || type == QL_EL_PARAMETER) {
      b.advanceLexer();
      // A positional ?1 keeps its number inside the parameter node. After ":", the next token
      // becomes an identifier whenever its text starts like a Java identifier, so a keyword such
      // as :order still names a parameter.
      if (type == QL_QUEST) consume(QL_NUMBER);
      else if (type == QL_COLON && b.getTokenText() != null && Character.isJavaIdentifierStart(b.getTokenText().charAt(0))) {
        PsiBuilder.Marker name = b.mark();
        b.advanceLexer();
        done(name, QL_IDENTIFIER);
      }
      done(primary, QL_INPUT_PARAMETER);
    }
    else if (consume(QL_LEFT_BRACE)) {
      // After "{", one token of any type is skipped; then a string and "}" are expected, all
      // inside the date-time literal node.
      b.advanceLexer();
      expect(QL_STRING);
      expect(QL_RIGHT_BRACE);
      done(primary, QL_DATE_TIME_LITERAL);
    }
    else if (type == QL_LEFT_PAREN && (b.lookAhead(1) == QL_SELECT || b.lookAhead(1) == QL_FROM)) {
      // The subquery builds its own query node, parentheses included, so this marker is dropped.
      primary.drop();
      subquery();
    }
    else if (consume(QL_LEFT_PAREN)) {
      expression();
      boolean row = false;
      while (consume(QL_COMMA)) {
        expression();
        row = true;
      }
      // Read after the last inner expression. "(a = b)" ends with a comparison and becomes a
      // conditional node, while "(a + b)" or "(a)" becomes arithmetic; any comma makes a row
      // constructor.
      IElementType inner = myLastDone;
      expect(QL_RIGHT_PAREN);
      done(primary, row ? QL_ROW_CONSTRUCTOR_EXPRESSION : BOOLEAN_NODES.contains(inner) ? QL_CONDITIONAL_EXPRESSION
                                                                                         : QL_PARENTHESIZED_ARITHMETIC_EXPRESSION);
    }
    else if (consume(QL_CASE)) {
      // Without a WHEN next, this is a simple CASE, and its operand is parsed first; each WHEN
      // condition and each THEN result gets its own clause node.
      if (!at(QL_WHEN)) expression();
      while (at(QL_WHEN)) {
        clause(QL_WHEN, QL_WHEN_CLAUSE);
        PsiBuilder.Marker then = b.mark();
        expect(QL_THEN);
        expression();
        done(then, QL_THEN_CLAUSE);
      }
      clause(QL_ELSE, QL_ELSE_CLAUSE);
      expect(QL_END);
      done(primary, QL_CASE_EXPRESSION);
    }
    else if (AGGREGATES.contains(type)) {
      b.advanceLexer();
      expect(QL_LEFT_PAREN);
      consume(QL_DISTINCT);
      // A "*", as in COUNT(*), replaces the argument and stays a plain token.
      if (!consume(QL_OP_MUL)) expression();
      expect(QL_RIGHT_PAREN);
      done(primary, QL_AGGREGATE_EXPRESSION);
    }
    else if (NUMERIC_FUNCTIONS.contains(type) && call) {
      arguments(primary, QL_NUMERIC_FUNCTION_EXPRESSION);
    }
    else if (type == QL_SUBSTRING || type == QL_LOWER || type == QL_UPPER) {
      // String functions are taken whether or not "(" follows, and arguments reports any missing
      // parenthesis.
      arguments(primary, QL_STRING_FUNCTION_EXPRESSION);
    }
    else if (type == QL_CONCAT || type == QL_COALESCE || type == QL_NULLIF) {
      arguments(primary, type == QL_CONCAT ? QL_CONCAT_FUNCTION_EXPRESSION : type == QL_COALESCE ? QL_COALESCE_EXPRESSION : QL_NULLIF_EXPRESSION);
    }
    else if (consume(QL_TRIM)) {
      expect(QL_LEFT_PAREN);
      // Accepts one of LEADING, TRAILING or BOTH, an optional trim character before FROM, and the
      // source after FROM. "TRIM(x)" parses x as the first expression and finds no FROM.
      if (!consume(QL_LEADING) && !consume(QL_TRAILING)) consume(QL_BOTH);
      if (!at(QL_FROM)) expression();
      if (consume(QL_FROM)) expression();
      expect(QL_RIGHT_PAREN);
      done(primary, QL_STRING_FUNCTION_EXPRESSION);
    }
    else if (type == QL_CURRENT_DATE || type == QL_CURRENT_TIME || type == QL_CURRENT_TIMESTAMP) {
      // These take no parentheses: the keyword alone is the whole node.
      b.advanceLexer();
      done(primary, QL_DATETIME_FUNCTION_EXPRESSION);
    }
    else if (type == QL_CAST || type == QL_EXTRACT) {
      b.advanceLexer();
      expect(QL_LEFT_PAREN);
      if (type == QL_CAST) {
        expression();
        expect(QL_AS);
      }
      // The token after AS in CAST, or the first token inside EXTRACT, becomes the type node
      // whatever its kind, as integer does in cast(x as integer).
      PsiBuilder.Marker typeName = b.mark();
      b.advanceLexer();
      done(typeName, type == QL_CAST ? QL_HQL_TYPE_EXPRESSION : QL_HQL_DATETIME_TYPE_EXPRESSION);
      // EXTRACT then requires FROM and the source expression.
      if (type == QL_EXTRACT && expect(QL_FROM)) expression();
      expect(QL_RIGHT_PAREN);
      done(primary, type == QL_CAST ? QL_CAST_EXPRESSION : QL_EXTRACT_EXPRESSION);
    }
    else if (call && (type == QL_TYPE || type == QL_ELEMENTS || type == QL_INDICES || type == QL_ALL || type == QL_ANY || type == QL_SOME)) {
      // The two advances take the keyword and the "(" that call guarantees.
      b.advanceLexer();
      b.advanceLexer();
      expression();
      expect(QL_RIGHT_PAREN);
      done(primary, type == QL_TYPE ? QL_TYPE_EXPRESSION : type == QL_ELEMENTS ? QL_ELEMENT_EXPRESSION
                                                         : type == QL_INDICES ? QL_INDICES_EXPRESSION : QL_COLLECTION_EXPRESSION);
    }
    else if (call && (type == QL_KEY || type == QL_VALUE || type == QL_ENTRY)) {
      b.advanceLexer();
      b.advanceLexer();
      path();
      expect(QL_RIGHT_PAREN);
      done(primary, QL_KEY_VALUE_EXPRESSION);
      // This lets KEY(m).name continue as references qualified by the key-value node.
      pathTail(primary);
    }
    else if (call && (type == QL_FUNCTION || type == QL_OPERATOR || type == QlLexer.QL_IDENTIFIER)) {
      b.advanceLexer();
      b.advanceLexer();
      // FUNCTION and OPERATOR first take a string naming the function, then a comma if arguments
      // follow. A call on a plain identifier has only arguments, and it may have none.
      if (type != QlLexer.QL_IDENTIFIER && expect(QL_STRING) && !at(QL_RIGHT_PAREN)) expect(QL_COMMA);
      if (!at(QL_RIGHT_PAREN)) do expression(); while (consume(QL_COMMA));
      expect(QL_RIGHT_PAREN);
      done(primary, QL_OPERATOR_EXPRESSION);
    }
    else if (consume(QL_NEW)) {
      // HQL NEW LIST(...) and NEW MAP(...) take select items, each of which may carry an alias.
      // Otherwise "NEW path(...)" builds a constructor node with its argument list as a child.
      if (consume(QL_LIST) || consume(QL_MAP)) {
        expect(QL_LEFT_PAREN);
        do selectItem(); while (consume(QL_COMMA));
        expect(QL_RIGHT_PAREN);
        done(primary, QL_NEW_EXPRESSION);
        return;
      }
      path();
      PsiBuilder.Marker arguments = b.mark();
      expect(QL_LEFT_PAREN);
      do selectItem(); while (consume(QL_COMMA));
      expect(QL_RIGHT_PAREN);
      done(arguments, QL_CONSTRUCTOR_ARGUMENTS_LIST);
      done(primary, QL_CONSTRUCTOR_EXPRESSION);
    }
    else if (atIdentifier()) {
      // A bare name parses as a path, and dropping the marker lets the reference node stand alone.
      primary.drop();
      path();
    }
    else {
      primary.drop();
      // No token is consumed here. The caller's loops stop at the next token that is not a comma
      // or an operator, and parse skips what remains.
      b.error("Expression expected");
    }
  }

  /**
   * Takes the function keyword, then a parenthesized and possibly empty comma-separated argument
   * list, and finishes the caller's marker with the given type.
   */
  private void arguments(PsiBuilder.Marker marker, IElementType type) {
    b.advanceLexer();
    expect(QL_LEFT_PAREN);
    if (!at(QL_RIGHT_PAREN)) do expression(); while (consume(QL_COMMA));
    expect(QL_RIGHT_PAREN);
    done(marker, type);
  }

  /**
   * The query node spans both parentheses and the query body between them.
   */
  private void subquery() {
    PsiBuilder.Marker query = b.mark();
    expect(QL_LEFT_PAREN);
    queryBody();
    expect(QL_RIGHT_PAREN);
    done(query, QL_QUERY_EXPRESSION);
  }

  /**
   * Every node is finished through here, so myLastDone always names the newest node.
   */
  private void done(PsiBuilder.Marker marker, IElementType type) {
    marker.done(type);
    myLastDone = type;
  }

  private boolean at(IElementType type) {
    return b.getTokenType() == type;
  }

  private boolean consume(IElementType type) {
    if (!at(type)) return false;
    b.advanceLexer();
    return true;
  }

  /**
   * Reports "<type> expected" without advancing, leaving the tokens for the next rule or for
   * parse's recovery.
   */
  private boolean expect(IElementType type) {
    if (consume(type)) return true;
    b.error(type + " expected");
    return false;
  }
}
