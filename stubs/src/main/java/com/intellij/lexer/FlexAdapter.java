// Stand-in for the IDE host: a Lexer over a generated scanner.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.io.UncheckedIOException;

public class FlexAdapter extends Lexer {
  private final FlexLexer myFlex;
  private CharSequence myText;
  private IElementType myTokenType;
  private int myTokenStart;
  private int myTokenEnd;

  public FlexAdapter(FlexLexer flex) {
    myFlex = flex;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myText = buffer;
    myTokenStart = myTokenEnd = startOffset;
    myTokenType = null;
    myFlex.reset(buffer, startOffset, endOffset, initialState);
  }

  @Override
  public IElementType getTokenType() {
    locateToken();
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    locateToken();
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    locateToken();
    return myTokenEnd;
  }

  @Override
  public void advance() {
    locateToken();
    myTokenType = null;
  }

  @Override
  public CharSequence getBufferSequence() {
    return myText;
  }

  private void locateToken() {
    if (myTokenType != null) return;
    myTokenStart = myTokenEnd;
    try {
      myTokenType = myFlex.advance();
    }
    catch (IOException e) {
      // A scanner failure is thrown on here; the host's adapter instead logs it and makes the rest
      // of the buffer one bad-character token.
      throw new UncheckedIOException(e);
    }
    myTokenEnd = myFlex.getTokenEnd();
  }
}
