// Stand-in for the IDE host: the database tools' detection of data sources in a module's files.
package com.intellij.persistence.database.autoconfig;

import com.intellij.javaee.dataSource.DataSource;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.persistence.DataSourceInfoProvider;
import com.intellij.persistence.database.DataSourceInfo;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSourceInfoProviderEx extends DataSourceInfoProvider {
  public static final com.intellij.openapi.extensions.ExtensionPointName<DataSourceInfoProviderEx> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.dataSourceInfoProvider");

  protected abstract void createDataSources(Module module, java.util.Collection<Pair<PsiElement, DataSourceInfo>> result, boolean forceAll);

  protected abstract boolean isRelevantFile(PsiFile file);

  public abstract void dataSourceCreated(Module module, DataSource dataSource, Pair<PsiElement, DataSourceInfo> pair);

  protected abstract String getNotificationId();

  public abstract String getNotificationTitle();

  public abstract String getNotificationMessage();

  /** What the host does when a relevant file of the module changes: the data sources found, each with its element. */
  public List<Pair<PsiElement, DataSourceInfo>> detect(Module module, PsiFile changedFile) {
    List<Pair<PsiElement, DataSourceInfo>> result = new ArrayList<>();
    if (isRelevantFile(changedFile)) createDataSources(module, result, false);
    return result;
  }
}
