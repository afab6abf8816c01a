// Stand-in for the IDE host: the code style the user chose.
package com.intellij.psi.codeStyle;

public class CodeStyleSettings {
  public boolean JSP_PREFER_COMMA_SEPARATED_IMPORT_LIST = true;
}
