// Stand-in for the IDE host: a console's engine. Requests run one after another on the engine's own thread, each in
// a context of its own; results go to the bus's consumer, messages to the console's output handler.
package com.intellij.database.console;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractEngine implements DataProducer, Disposable {
  protected static final Logger LOG = Logger.getInstance(AbstractEngine.class);
  protected final Project myProject;
  protected final DataBus.Producing myMessageBus;
  private final ExecutorService myExecutor = Executors.newSingleThreadExecutor();
  private final List<Future<?>> myPending = new CopyOnWriteArrayList<>();
  private final AtomicInteger myBusyCount = new AtomicInteger();
  private volatile DataRequest.Context myContext;

  protected AbstractEngine(Project project, DataBus.Producing messageBus) {
    myProject = project;
    myMessageBus = messageBus;
  }

  public void setOutputHandler(DataAuditor auditor) {
    myMessageBus.auditor = auditor;
  }

  public DataAuditor getDataAuditor() {
    return myMessageBus.auditor;
  }

  public DataConsumer getDataConsumer() {
    return myMessageBus.consumer;
  }

  public DataRequest.Context getRequestContext() {
    return myContext;
  }

  /** The requests sent and not finished yet. */
  public int getBusyCount() {
    return myBusyCount.get();
  }

  @Override
  public void processRequest(DataRequest request) {
    if (request instanceof DataRequest.QueryRequest) visitQuery((DataRequest.QueryRequest)request);
    else visitRequest(request);
  }

  public abstract void visitQuery(DataRequest.QueryRequest request);

  public abstract void visitRequest(DataRequest request);

  public abstract void queryData(DataRequest.QueryRequest request);

  protected void submitRequest(DataRequest request, ThrowableComputable<Boolean, Exception> computable) {
    myBusyCount.incrementAndGet();
    myPending.add(myExecutor.submit(() -> {
      myContext = createRequestContext(request);
      try {
        computable.compute();
      }
      catch (Throwable e) {
        myContext.reportException(e, null);
      }
      finally {
        myBusyCount.decrementAndGet();
      }
    }));
  }

  protected DataRequest.Context createRequestContext(DataRequest request) {
    return new DataRequest.Context(this, request, DataRequest.NONE);
  }

  protected abstract void handleException(DataRequest.Context context, Throwable e);

  public void cancelPendingRequests() {
    for (Future<?> future : myPending) {
      if (future.cancel(false)) myBusyCount.decrementAndGet();
    }
    myPending.clear();
  }

  public void terminate() {
    cancelPendingRequests();
  }

  @Override
  public void dispose() {
    myExecutor.shutdownNow();
  }
}
