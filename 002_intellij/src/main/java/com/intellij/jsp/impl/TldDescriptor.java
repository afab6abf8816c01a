package com.intellij.jsp.impl;

import com.intellij.xml.XmlNSDescriptor;

/**
 * What a tag library descriptor (TLD) declares: its tags and tag files, its EL functions and the prefix it suggests.
 */
public interface TldDescriptor extends XmlNSDescriptor {
  String[] getFunctionNames();

  String getDefaultPrefix();

  /** The function of that name; null when the library declares none. */
  FunctionDescriptor getFunctionDescriptor(String name);
}
