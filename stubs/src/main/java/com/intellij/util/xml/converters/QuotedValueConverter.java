// Stand-in for the IDE host: a converter of DOM values that may stand in quotes (a quoted SQL name: "NAME", 'NAME' or
// `NAME`); the host's references of such a value resolve, complete and report through the hooks.
package com.intellij.util.xml.converters;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ResolveResult;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.GenericDomValue;

public abstract class QuotedValueConverter<T> extends Converter<T> {
  private static final String QUOTES = "\"'`";

  protected abstract String getUnresolvedMessage(String value);

  protected abstract Object[] getReferenceVariants(ConvertContext context, GenericDomValue<T> genericDomValue, TextRange rangeInElement);

  public abstract ResolveResult[] multiResolveReference(T value, ConvertContext context);

  /** The text without its quotes; the same instance when it has none. */
  public static String unquote(String text) {
    if (text == null || text.isEmpty() || QUOTES.indexOf(text.charAt(0)) < 0) return text;
    return text.substring(1, quotationIsNotClosed(text) ? text.length() : text.length() - 1);
  }

  /** The text opens a quote that it does not close. */
  public static boolean quotationIsNotClosed(String text) {
    return !text.isEmpty() && QUOTES.indexOf(text.charAt(0)) >= 0 && (text.length() == 1 || text.charAt(text.length() - 1) != text.charAt(0));
  }
}
