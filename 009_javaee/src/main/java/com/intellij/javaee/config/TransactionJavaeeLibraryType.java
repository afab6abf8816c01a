/*
 * Registers a downloadable library type for the Java EE Transaction API, recognized by its
 * Transaction marker class.
 */
package com.intellij.javaee.config;

import com.intellij.framework.library.DownloadableLibraryType;
import com.intellij.javaee.constants.JavaeeExtensionsConstants;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;

public class TransactionJavaeeLibraryType extends DownloadableLibraryType {
  public TransactionJavaeeLibraryType() {
    super(JavaeeExtensionsBundle.message("transaction.api.javaee"), "transaction-javaee");
  }

  @NotNull
  @Override
  protected String[] getDetectionClassNames() {
    // A jar without this class makes detect return null, as the test's other.jar shows.
    return new String[]{JavaeeExtensionsConstants.TRANSACTION_JAVAEE_TRANSACTION};
  }
}
