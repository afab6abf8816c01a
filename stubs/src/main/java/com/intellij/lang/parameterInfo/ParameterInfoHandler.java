// Stand-in for the IDE host: a language's parameter info: the owner of the arguments at the caret and the items shown.
package com.intellij.lang.parameterInfo;

public interface ParameterInfoHandler<O, P> {
  O findElementForParameterInfo(CreateParameterInfoContext context);

  void showParameterInfo(O element, CreateParameterInfoContext context);

  O findElementForUpdatingParameterInfo(UpdateParameterInfoContext context);

  void updateParameterInfo(O parameterOwner, UpdateParameterInfoContext context);

  void updateUI(P p, ParameterInfoUIContext context);

  Object[] getParametersForDocumentation(P p, ParameterInfoContext context);
}
