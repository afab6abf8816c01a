/*
 * Adapts the generated scanner and turns plain identifier tokens into keyword tokens after the
 * fact. Every other token type, qualified identifiers included, passes through unchanged. Keyword
 * lookup is case-insensitive against a table built once from QlTypes.KEYWORDS.
 */
package com.intellij.jpa.ql.parser;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlTypes;
import com.intellij.lexer.FlexAdapter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The QL lexer: the scanner's words, except after a dot or dollar, become keywords where they name one. */
public class QlLexer extends FlexAdapter {
  public static final IElementType QL_IDENTIFIER = new IElementType("QL_IDENTIFIER", JpqlLanguage.JPQL);
  public static final IElementType QL_QUAL_IDENTIFIER = new IElementType("QL_QUAL_IDENTIFIER", JpqlLanguage.JPQL);
  public static final IElementType QL_STRING_UNCLOSED = new IElementType("QL_STRING_UNCLOSED", JpqlLanguage.JPQL);
  public static final TokenSet QL_BINARY_OPERATORS = TokenSet.create(
    QlTypes.QL_OP_EQ, QlTypes.QL_OP_NE, QlTypes.QL_OP_HQL_NE, QlTypes.QL_OP_LT, QlTypes.QL_OP_GT, QlTypes.QL_OP_LE, QlTypes.QL_OP_GE,
    QlTypes.QL_OP_PLUS, QlTypes.QL_OP_MINUS, QlTypes.QL_OP_MUL, QlTypes.QL_OP_DIV, QlTypes.QL_OP_CONCAT, QlTypes.QL_AND, QlTypes.QL_OR);
  /** HQL type names (as in cast(x as long)) by kind. */
  public static final Set<String> HQL_DATETIME_TYPES = Set.of("date", "time", "timestamp", "calendar", "calendar_date");
  public static final Set<String> HQL_NUMERIC_TYPES =
    Set.of("integer", "int", "long", "short", "byte", "float", "double", "big_decimal", "big_integer");
  private static final Map<String, IElementType> KEYWORDS = new HashMap<>();

  static {
    // Each keyword type is keyed by its toString in lowercase, so a type's name must spell its
    // word. For duplicate names, the later put wins.
    for (IElementType keyword : QlTypes.KEYWORDS) KEYWORDS.put(keyword.toString().toLowerCase(Locale.ROOT), keyword);
  }

  public QlLexer() {
    super(new _QlLexer());
  }

  @Override
  public IElementType getTokenType() {
    IElementType type = super.getTokenType();
    if (type != QL_IDENTIFIER) return type;
    // Locale.ROOT keeps lowercasing independent of the user's locale. "Select" and "SELECT" both
    // become "select", and a word that matches no keyword stays an identifier.
    String word = getBufferSequence().subSequence(getTokenStart(), getTokenEnd()).toString().toLowerCase(Locale.ROOT);
    return KEYWORDS.getOrDefault(word, type);
  }
}
