package com.intellij.psi.jsp;

/**
 * A folder of a web application as deployed (it may gather files of several web roots).
 */
public interface WebDirectoryElement {
  /** Gets the children of a folder by name; false stops the listing. */
  interface WebDirectoryProcessor {
    boolean execute(String name, boolean isDirectory) throws Exception;
  }
}
