// Stand-in for the IDE host: told how a request runs (start, fetch, update count, messages, errors, end).
package com.intellij.database.datagrid;

public interface DataAuditor {
  default void requestStarted(DataRequest.Context context) {
  }

  default void fetchStarted(DataRequest.Context context, int resultSetIndex) {
  }

  default void fetchFinished(DataRequest.Context context, int resultSetIndex, int rowCount) {
  }

  default void updateCountReceived(DataRequest.Context context, int updateCount) {
  }

  default void requestFinished(DataRequest.Context context) {
  }

  void print(DataRequest.Context context, String message);

  void error(DataRequest.Context context, String message, Throwable t);
}
