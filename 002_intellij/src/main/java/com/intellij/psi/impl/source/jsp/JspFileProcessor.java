package com.intellij.psi.impl.source.jsp;

import com.intellij.psi.jsp.BaseJspFile;

/**
 * Gets the files of an include graph, one at a time; false stops the walk.
 */
public interface JspFileProcessor {
  /**
   * @param offset         where the include takes effect in the including page
   * @param includedStatic whether the file is included when the page is translated (not at request time)
   */
  boolean process(BaseJspFile jspFile, int offset, boolean includedStatic);
}
