// Stand-in for the IDE host: parameter info whose arguments the Tab key steps through.
package com.intellij.lang.parameterInfo;

public interface ParameterInfoHandlerWithTabActionSupport<O, P, A> extends ParameterInfoHandler<O, P> {
  A[] getActualParameters(O o);
}
