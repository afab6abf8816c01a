package com.intellij.javaee.appServerIntegrations;

import com.intellij.framework.FrameworkType;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The framework libraries one server installation offers. The call may be slow, so callers run it off the dispatch
 * thread. Two providers for the same installation are equal, so callers can tell when a fetch is already done.
 */
public interface AppServerLibrariesProvider {
  @NotNull
  Map<FrameworkType, List<File>> getFrameworkLibraries();
}
