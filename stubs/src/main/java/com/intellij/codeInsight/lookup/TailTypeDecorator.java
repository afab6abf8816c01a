// Stand-in for the IDE host: a completion item that types a tail after it is inserted.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;

public final class TailTypeDecorator extends LookupElement {
  private final LookupElement myDelegate;
  private final TailType myTailType;

  private TailTypeDecorator(LookupElement delegate, TailType tailType) {
    myDelegate = delegate;
    myTailType = tailType;
  }

  public static LookupElement withTail(LookupElement element, TailType tailType) {
    return new TailTypeDecorator(element, tailType);
  }

  public LookupElement getDelegate() {
    return myDelegate;
  }

  public TailType getTailType() {
    return myTailType;
  }

  @Override
  public Object getObject() {
    return myDelegate.getObject();
  }
}
