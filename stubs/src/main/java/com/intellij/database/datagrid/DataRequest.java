// Stand-in for the IDE host: a request a console sends its engine, with the context the engine answers it in.
package com.intellij.database.datagrid;

public class DataRequest {
  public static final Object NONE = new Object();
  public final Owner owner;

  public DataRequest(Owner owner) {
    this.owner = owner;
  }

  public interface Owner {
  }

  /** The page of a result asked for: from the row offset (1-based), at most limit rows (no limit when not positive). */
  public static class Constraints {
    public final int offset;
    public final int limit;

    public Constraints(int offset, int limit) {
      this.offset = offset;
      this.limit = limit;
    }
  }

  public static class QueryRequest extends DataRequest {
    public final String query;
    public final Constraints constraints;

    public QueryRequest(Owner owner, String query, Constraints constraints) {
      super(owner);
      this.query = query;
      this.constraints = constraints;
    }
  }

  public static class Context {
    public final DataProducer producer;
    public final DataRequest request;

    public Context(DataProducer producer, DataRequest request, Object data) {
      this.producer = producer;
      this.request = request;
    }

    public void reportException(Throwable th, Object parameter) {
    }
  }
}
