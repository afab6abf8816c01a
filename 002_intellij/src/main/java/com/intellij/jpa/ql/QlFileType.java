/*
 * The single JPQL file type: it is named "JPQL", has default extension jpql, and is tied to the
 * JPQL language; the private constructor keeps JPQL_FILE_TYPE its only instance.
 */
package com.intellij.jpa.ql;

import com.intellij.openapi.fileTypes.LanguageFileType;

public final class QlFileType extends LanguageFileType {
  public static final QlFileType JPQL_FILE_TYPE = new QlFileType();

  private QlFileType() {
    super(JpqlLanguage.JPQL);
  }

  @Override
  public String getName() {
    return "JPQL";
  }

  @Override
  public String getDefaultExtension() {
    return "jpql";
  }
}
