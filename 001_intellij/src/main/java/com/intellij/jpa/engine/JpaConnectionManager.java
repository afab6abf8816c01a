package com.intellij.jpa.engine;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.jpa.remote.JpaFacade;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.ModificationTrackerListener;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.persistence.model.PersistencePackagePointer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** The JVMs the JPA consoles run their queries in: one per persistence unit and run configuration. */
public abstract class JpaConnectionManager extends SimpleModificationTracker {
  public static JpaConnectionManager getInstance(Project project) {
    return ServiceManager.getService(project, JpaConnectionManager.class);
  }

  public abstract List<ConsoleRunConfiguration> getActiveConfigurations(@NotNull PersistencePackagePointer unitFile);

  /** The unit's console JVM under the configuration, started when it is not running. */
  public abstract JpaFacade getConnection(@NotNull PersistencePackagePointer unitFile, @NotNull ConsoleRunConfiguration configuration) throws Exception;

  /** Stops the unit's console JVM of the configuration, or all of the unit's when it is null. */
  public abstract void releaseConnection(@NotNull PersistencePackagePointer unitFile, @Nullable ConsoleRunConfiguration configuration);

  public abstract ModificationTracker getModificationTracker();

  public abstract void addModificationTrackerListener(ModificationTrackerListener<JpaConnectionManager> listener, Disposable disposable);
}
