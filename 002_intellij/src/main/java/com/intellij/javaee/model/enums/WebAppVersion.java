package com.intellij.javaee.model.enums;

import com.intellij.lang.jsp.JspVersion;
import com.intellij.util.xml.NamedEnum;

/**
 * The versions of a web application (the {@code version} of web.xml), with the JSP version each comes with.
 */
public enum WebAppVersion implements NamedEnum {
  WebAppVersion_2_4("2.4", JspVersion.JSP_2_0),
  WebAppVersion_2_5("2.5", JspVersion.JSP_2_1),
  WebAppVersion_3_0("3.0", JspVersion.JSP_2_2),
  WebAppVersion_3_1("3.1", JspVersion.JSP_2_3);

  private final String myValue;
  private final JspVersion myJspVersion;

  WebAppVersion(String value, JspVersion jspVersion) {
    myValue = value;
    myJspVersion = jspVersion;
  }

  public String getValue() {
    return myValue;
  }

  public JspVersion getJspVersion() {
    return myJspVersion;
  }
}
