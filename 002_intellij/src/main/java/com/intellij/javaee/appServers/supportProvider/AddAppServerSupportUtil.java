package com.intellij.javaee.appServers.supportProvider;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the server last added to a module, so the next server choice starts with it.
 */
public final class AddAppServerSupportUtil {
  private static volatile String ourLastUsedServerName;

  private AddAppServerSupportUtil() {
  }

  public static void markAppServerAsUsed(@NotNull ApplicationServer server) {
    ourLastUsedServerName = server.getName();
  }

  @Nullable
  public static String getLastUsedAppServerName() {
    return ourLastUsedServerName;
  }
}
