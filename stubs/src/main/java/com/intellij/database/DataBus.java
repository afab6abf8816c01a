// Stand-in for the IDE host: the bus between a console and its engine; the producing end carries the engine's results
// to the console's data consumer and auditor.
package com.intellij.database;

import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;

public class DataBus {
  public static class Producing {
    public DataConsumer consumer;
    public DataAuditor auditor;
  }
}
