// Stand-in for the IDE host: hands a parser the tokens of a text, skipping whitespace, and builds the tree from the
// markers the parser leaves. Whitespace at the edges of a marker belongs to the enclosing node.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

public final class PsiBuilder {
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<String> myTexts = new ArrayList<>();
  private final TokenSet myWhitespace;
  private final List<Marker> myProduction = new ArrayList<>();
  private int myPosition;

  public PsiBuilder(CharSequence text, Lexer lexer, TokenSet whitespace) {
    myWhitespace = whitespace;
    lexer.start(text, 0, text.length(), 0);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      myTypes.add(type);
      myTexts.add(text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString());
    }
  }

  /**
   * Only the whitespace set is skipped; the host's builder also skips the comment tokens that its
   * parser definition names.
   */
  private void skipWhitespace() {
    while (myPosition < myTypes.size() && myWhitespace.contains(myTypes.get(myPosition))) myPosition++;
  }

  public IElementType getTokenType() {
    skipWhitespace();
    return eof() ? null : myTypes.get(myPosition);
  }

  public String getTokenText() {
    return getTokenType() == null ? null : myTexts.get(myPosition);
  }

  /** The type of the token the given number of tokens ahead, whitespace not counted. */
  public IElementType lookAhead(int steps) {
    skipWhitespace();
    int i = myPosition;
    for (int n = 0; n < steps && i < myTypes.size(); n++) {
      i++;
      while (i < myTypes.size() && myWhitespace.contains(myTypes.get(i))) i++;
    }
    return i < myTypes.size() ? myTypes.get(i) : null;
  }

  public void advanceLexer() {
    if (getTokenType() != null) myPosition++;
  }

  public boolean eof() {
    skipWhitespace();
    return myPosition >= myTypes.size();
  }

  public Marker mark() {
    skipWhitespace();
    Marker marker = new Marker(myPosition);
    myProduction.add(marker);
    return marker;
  }

  public void error(String message) {
    mark().error(message);
  }

  /** The tree of the first marker, which spans every token. */
  public ASTNode getTreeBuilt() {
    List<Marker> markers = new ArrayList<>();
    // Markers never done are simply left out of the tree here; the host's builder instead rejects
    // a marker that is done while a later one is still open.
    for (Marker marker : myProduction) if (marker.myType != null) markers.add(marker);
    Marker root = markers.remove(0);
    markers.sort(Comparator.<Marker>comparingInt(m -> m.myStart).thenComparing(m -> -m.myEnd)
                   .thenComparingInt(myProduction::indexOf));
    ASTNode rootNode = new ASTNode(root.myType, null);
    Deque<ASTNode> nodes = new ArrayDeque<>(List.of(rootNode));
    Deque<Integer> ends = new ArrayDeque<>(List.of(myTypes.size()));
    int next = 0;
    for (int i = 0; i <= myTypes.size(); i++) {
      for (; next < markers.size() && markers.get(next).myStart == i; next++) {
        close(nodes, ends, i);
        Marker marker = markers.get(next);
        ASTNode node = new ASTNode(marker.myType, null);
        if (marker.myError != null) node.setPsi(new PsiErrorElementImpl(node, marker.myError));
        nodes.peek().addChild(node);
        nodes.push(node);
        ends.push(marker.myEnd);
      }
      close(nodes, ends, i);
      if (i < myTypes.size()) {
        ASTNode leaf = new ASTNode(myTypes.get(i), myTexts.get(i));
        leaf.setPsi(new LeafPsiElement(leaf));
        nodes.peek().addChild(leaf);
      }
    }
    return rootNode;
  }

  private static void close(Deque<ASTNode> nodes, Deque<Integer> ends, int position) {
    while (nodes.size() > 1 && ends.peek() <= position) {
      nodes.pop();
      ends.pop();
    }
  }

  public final class Marker {
    private int myStart;
    private int myEnd;
    private IElementType myType;
    private String myError;

    private Marker(int start) {
      myStart = start;
    }

    public void done(IElementType type) {
      int end = Math.max(myPosition, myStart);
      while (end > myStart && myWhitespace.contains(myTypes.get(end - 1))) end--;
      myEnd = end;
      myType = type;
    }

    public void error(String message) {
      done(TokenType.ERROR_ELEMENT);
      myError = message;
    }

    public Marker precede() {
      Marker marker = new Marker(myStart);
      myProduction.add(myProduction.indexOf(this), marker);
      return marker;
    }

    public void drop() {
      myProduction.remove(this);
    }
  }
}
