// Stand-in for the IDE host: says whether a framework is offered in the Add Framework Support wizard.
package com.intellij.framework;

import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;

public abstract class FrameworkAvailabilityCondition {
  public abstract boolean isAvailableFor(FrameworkSupportModel model);
}
