// Stand-in for the IDE host: parameter info shown while the caret moves: its owner and the current parameter.
package com.intellij.lang.parameterInfo;

public interface UpdateParameterInfoContext extends ParameterInfoContext {
  Object getParameterOwner();

  void removeHint();

  void setCurrentParameter(int index);
}
