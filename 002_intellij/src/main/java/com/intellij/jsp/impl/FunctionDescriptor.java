package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;

/**
 * An EL function a TLD declares ({@code <function>}): its name and its Java signature.
 */
public class FunctionDescriptor {
  private final XmlTag myTag;

  public FunctionDescriptor(XmlTag tag) {
    myTag = tag;
  }

  public XmlTag getTag() {
    return myTag;
  }

  public String getName() {
    return myTag.getSubTagText("name");
  }

  /** The parameter types of the {@code <function-signature>} ("java.lang.String f(int, java.lang.String)"). */
  public String[] getFunctionParameters() {
    String signature = myTag.getSubTagText("function-signature");
    int open = signature == null ? -1 : signature.indexOf('(');
    if (open < 0 || signature.indexOf(')', open) < 0) return new String[0];
    String parameters = signature.substring(open + 1, signature.indexOf(')', open)).trim();
    return parameters.isEmpty() ? new String[0] : parameters.split("\\s*,\\s*");
  }

  public int getParameterCount() {
    return getFunctionParameters().length;
  }
}
