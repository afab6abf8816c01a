package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;

/**
 * Helpers of custom tag declarations.
 */
public class CustomTagSupportUtil {
  /** Reads a value of a declaration, from its attributes or from its child tags. */
  public interface ValueAccessor {
    ValueAccessor ATTRIBUTE_ACCESSOR = XmlTag::getAttributeValue;
    ValueAccessor SUB_TAG_ACCESSOR = XmlTag::getSubTagText;

    String getValue(XmlTag tag, String name);
  }
}
