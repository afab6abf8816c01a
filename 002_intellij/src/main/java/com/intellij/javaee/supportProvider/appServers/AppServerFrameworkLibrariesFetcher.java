/*
 * Fetches the framework libraries of an application server without blocking the UI: the provider
 * is queried on a pooled thread and the resulting map is passed to the callback back on the event
 * dispatch thread. The caller must be on the dispatch thread, which is asserted.
 */
package com.intellij.javaee.supportProvider.appServers;

import com.intellij.framework.FrameworkType;
import com.intellij.javaee.appServerIntegrations.AppServerLibrariesProvider;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.util.ParameterizedRunnable;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AppServerFrameworkLibrariesFetcher {
  public static void fetchLibraries(@NotNull final AppServerLibrariesProvider provider,
                                    @NotNull final ParameterizedRunnable<Map<FrameworkType, List<File>>> callback) {
    final ApplicationEx application = ApplicationManagerEx.getApplicationEx();
    application.assertIsDispatchThread();
    // Captured on the dispatch thread so the callback is delivered under the same modality,
    // letting it run while the current modal dialog is still open.
    final ModalityState modalityState = application.getCurrentModalityState();
    application.executeOnPooledThread(new Runnable() {
      public void run() {
        // The possibly slow provider call happens here, off the dispatch thread.
        final Map<FrameworkType, List<File>> frameworkLibraries = provider.getFrameworkLibraries();
        application.invokeLater(new Runnable() {
          public void run() {
            callback.run(frameworkLibraries);
          }
        }, modalityState);

      }
    });
  }
}
