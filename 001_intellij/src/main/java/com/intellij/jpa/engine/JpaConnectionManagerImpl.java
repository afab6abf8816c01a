/*
 * Manages remote JPA console connections for persistence units by handing acquisition, release and
 * the listing of run configurations to a RemoteConsoleProcessSupport keyed by
 * PersistencePackagePointer. When the support reports a change, the manager raises its own
 * modification count and then notifies registered listeners, so callers can watch it as a
 * ModificationTracker.
 */
package com.intellij.jpa.engine;

import com.intellij.database.console.RemoteConsoleProcessSupport;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.jpa.remote.JpaFacade;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.ModificationTrackerListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.EventDispatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaConnectionManagerImpl extends JpaConnectionManager {
  private final EventDispatcher<ModificationTrackerListener> myDispatcher = EventDispatcher.create(ModificationTrackerListener.class);
  /**
   * Owns the connection processes; this subclass supplies how a change is announced, how a run
   * context is built and how a unit is named.
   */
  private final RemoteConsoleProcessSupport<PersistencePackagePointer, JpaFacade> mySupport = new RemoteConsoleProcessSupport<>(JpaFacade.class) {
    @Override
    protected void fireModificationCountChanged() {
      // The count rises at once, but listeners are told only later on the event thread through
      // invokeLater, so a tracker read can see the new count before any listener fires.
      JpaConnectionManagerImpl.this.incModificationCount();
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        @Override
        public void run() {
          myDispatcher.getMulticaster().modificationCountChanged(JpaConnectionManagerImpl.this);
        }
      });
    }

    @NotNull
    @Override
    protected ConsoleRunConfiguration.RunContext createRunContext(PersistencePackagePointer data, ConsoleRunConfiguration c) {
      return new JpaConsoleRunContext(data, c);
    }

    @Override
    protected String getName(PersistencePackagePointer file) {
      // Treats the pointer as a VirtualFile and uses its file name.
      return ((VirtualFile) file).getName();
    }
  };

  public JpaConnectionManagerImpl(Project project) {
    // Ties the support's lifetime to the project, so it is disposed with the project.
    Disposer.register(project, mySupport);
  }

  @Override
  public List<ConsoleRunConfiguration> getActiveConfigurations(@NotNull PersistencePackagePointer unitFile) {
    return mySupport.getActiveConfigurations(unitFile);
  }

  @Override
  public JpaFacade getConnection(@NotNull PersistencePackagePointer unitFile, @NotNull ConsoleRunConfiguration configuration) throws Exception {
    return mySupport.acquire(unitFile, configuration);
  }

  @Override
  public void releaseConnection(@NotNull PersistencePackagePointer unitFile, @Nullable ConsoleRunConfiguration configuration) {
    mySupport.release(unitFile, configuration);
  }

  @Override
  public ModificationTracker getModificationTracker() {
    return this;
  }

  @Override
  public void addModificationTrackerListener(ModificationTrackerListener<JpaConnectionManager> listener, Disposable disposable) {
    // The listener is dropped when the given disposable is disposed.
    myDispatcher.addListener(listener, disposable);
  }
}
