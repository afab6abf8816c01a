package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.xml.XmlAttributeValue;

/**
 * The references of JSP attribute values to what other files declare.
 */
public class JspReferencesProvider {
  /**
   * The name of a {@code jsp:attribute} referring to the attribute directive of that name in the tag file of the
   * enclosing custom tag; resolved by the JSP PSI that makes it (the JSP PSI stand-in makes none).
   */
  public abstract static class ExternalAttributeReference extends PsiReferenceBase<XmlAttributeValue> {
    protected ExternalAttributeReference(XmlAttributeValue value) {
      super(value, new TextRange(1, value.getTextLength() - 1));
    }
  }
}
