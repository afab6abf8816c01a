// Stand-in for the IDE host: an extension taking part in a search; hands each result to the consumer and returns false
// once the consumer wants no more.
package com.intellij.util;

public interface QueryExecutor<Result, Parameters> {
  boolean execute(Parameters queryParameters, Processor<Result> consumer);
}
