// Stand-in for the IDE host: a search executor that hands its results on and lets the search go on.
package com.intellij.openapi.application;

import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

public abstract class QueryExecutorBase<Result, Params> implements QueryExecutor<Result, Params> {
  protected QueryExecutorBase(boolean requireReadAction) {
  }

  public abstract void processQuery(Params queryParameters, Processor<Result> consumer);

  @Override
  public boolean execute(Params queryParameters, Processor<Result> consumer) {
    processQuery(queryParameters, consumer);
    return true;
  }
}
