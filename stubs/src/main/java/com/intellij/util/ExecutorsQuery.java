// Stand-in for the IDE host: a query whose results the executors give for its parameters.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExecutorsQuery<Result, Parameters> implements Query<Result> {
  private final Parameters myParameters;
  private final List<? extends QueryExecutor<Result, Parameters>> myExecutors;

  public ExecutorsQuery(Parameters parameters, List<? extends QueryExecutor<Result, Parameters>> executors) {
    myParameters = parameters;
    myExecutors = executors;
  }

  @Override
  public Collection<Result> findAll() {
    List<Result> result = new ArrayList<>();
    for (QueryExecutor<Result, Parameters> executor : myExecutors) {
      executor.execute(myParameters, result::add);
    }
    return result;
  }
}
