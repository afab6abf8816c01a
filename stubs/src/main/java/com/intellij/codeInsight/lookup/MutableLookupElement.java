// Stand-in for the IDE host: a completion item whose presentation can still be changed.
package com.intellij.codeInsight.lookup;

public abstract class MutableLookupElement<T> extends LookupElement {
}
