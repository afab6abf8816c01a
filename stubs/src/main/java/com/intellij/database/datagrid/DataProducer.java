// Stand-in for the IDE host: what answers a console's data requests.
package com.intellij.database.datagrid;

public interface DataProducer {
  void processRequest(DataRequest request);
}
