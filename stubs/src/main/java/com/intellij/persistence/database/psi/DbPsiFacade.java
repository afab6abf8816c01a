// Stand-in for the IDE host: the project's data sources as the database tools hold them (in memory); listeners hear
// each change.
package com.intellij.persistence.database.psi;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.ModificationTrackerListener;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.persistence.database.DataSourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DbPsiFacade extends SimpleModificationTracker {
  private static final Map<Project, DbPsiFacade> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final List<DbDataSourceElement> myDataSources = new CopyOnWriteArrayList<>();
  private final List<ModificationTrackerListener<DbPsiFacade>> myListeners = new CopyOnWriteArrayList<>();

  /**
   * One facade per project, kept in a weak map here rather than fetched as a project service as in
   * the IDE.
   */
  public static DbPsiFacade getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new DbPsiFacade());
  }

  public List<DbDataSourceElement> getDataSources() {
    return new ArrayList<>(myDataSources);
  }

  public DbDataSourceElement findDataSource(String id) {
    return myDataSources.stream().filter(dataSource -> dataSource.getUniqueId().equals(id)).findFirst().orElse(null);
  }

  /** What the database tools do when a data source is added. */
  public DbDataSourceElement addDataSource(DataSourceInfo dataSource) {
    DbDataSourceElement element = new DbDataSourceElement(dataSource);
    myDataSources.add(element);
    incModificationCount();
    for (ModificationTrackerListener<DbPsiFacade> listener : myListeners) listener.modificationCountChanged(this);
    return element;
  }

  public void addModificationTrackerListener(ModificationTrackerListener<DbPsiFacade> listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
