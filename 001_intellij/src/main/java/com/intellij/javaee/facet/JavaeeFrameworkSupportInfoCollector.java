package com.intellij.javaee.facet;

import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.javaee.run.configuration.CommonModel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the Add Framework Support wizard made for one module (one per wizard model), for the frameworks added after.
 */
public class JavaeeFrameworkSupportInfoCollector {
  private static final Map<FrameworkSupportModel, JavaeeFrameworkSupportInfoCollector> ourCollectors =
    Collections.synchronizedMap(new WeakHashMap<FrameworkSupportModel, JavaeeFrameworkSupportInfoCollector>());
  private CommonModel myRunConfiguration;

  @NotNull
  public static JavaeeFrameworkSupportInfoCollector getOrCreateCollector(@NotNull FrameworkSupportModel model) {
    return ourCollectors.computeIfAbsent(model, m -> new JavaeeFrameworkSupportInfoCollector());
  }

  /**
   * The server run configuration the wizard created, if any.
   */
  @Nullable
  public CommonModel getRunConfiguration() {
    return myRunConfiguration;
  }

  public void setRunConfiguration(@Nullable CommonModel runConfiguration) {
    myRunConfiguration = runConfiguration;
  }
}
