/*
 * Runs a JPA console's requests (queries, generated SQL and generated DDL) on a single-thread
 * executor, so they execute one at a time in the order they were submitted. A shared busy counter
 * goes up when a task is submitted and down when it finishes, and each change is reported to the
 * output handler as the pending-request count. A query task asks the subclass for a remote query,
 * binds its parameters and executes it. It then streams result rows in chunks to a tabular handler
 * or prints an update count, and any failure is turned into console errors by handleException.
 * setOutputHandler has to be called before any submission, because the handler is used without a
 * null check.
 */
package com.intellij.jpa.engine;

import com.intellij.execution.ExecutionException;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.remote.RemoteQueryResult;
import com.intellij.jpa.remote.impl.QueryResult;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFile;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompilerPaths;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.database.DbUIUtil;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.run.ConsoleRunConfiguration;
import com.intellij.persistence.run.OutputHandler;
import com.intellij.persistence.run.TabularDataAccessor;
import com.intellij.persistence.run.TabularDataHandler;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JpaEngineBase implements TabularDataAccessor, Disposable {
  /**
   * One core thread, one maximum thread and an unbounded queue: tasks run strictly one after
   * another, and extra submissions wait in the queue that terminate drains.
   */
  private final ThreadPoolExecutor myExecutorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
  protected OutputHandler.Ex myOutputHandler;
  protected final PersistencePackageAsVirtualFile myUnitFile;
  protected final ConsoleRunConfiguration myConfiguration;
  /**
   * Counts tasks submitted but not yet finished, whether queued or running; drained tasks never
   * run their wrapper, so terminate subtracts them itself.
   */
  private final AtomicInteger myBusyCount = new AtomicInteger(0);

  /**
   * Returns true only when the class resolves in the module's scope and its file lies in library
   * classes; a class found only in project sources gives false, and an unresolved one gives false.
   */
  protected static boolean isClassAvailable(Module module, final String requiredClassName) {
    final PsiClass psiClass =
      JavaPsiFacade.getInstance(module.getProject()).findClass(requiredClassName, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    final PsiFile containingFile = psiClass == null ? null : psiClass.getContainingFile();
    final VirtualFile vFile = containingFile == null ? null : containingFile.getVirtualFile();
    return vFile != null &&
           ProjectRootManager.getInstance(module.getProject()).getFileIndex().isInLibraryClasses(vFile);
  }

  public JpaEngineBase(PersistencePackageAsVirtualFile unitFile, ConsoleRunConfiguration configuration) {
    myUnitFile = unitFile;
    myConfiguration = configuration;
  }

  public PersistencePackageAsVirtualFile getUnitFile() {
    return myUnitFile;
  }

  public abstract boolean isStarted();

  public int getBusyCount() {
    return myBusyCount.get();
  }

  /**
   * Only queued tasks are removed; a running task carries on and decrements the counter itself
   * when it ends. Example: 1 running and 3 queued gives a count of 4, and draining 3 reports 1.
   */
  public void terminate() {
    final List<Runnable> dropped = new ArrayList<Runnable>();
    myExecutorService.getQueue().drainTo(dropped);
    myExecutorService.purge();
    myOutputHandler.updatePendingRequests(myBusyCount.addAndGet(-dropped.size()));
  }

  private Future<?> submitRunnable(final Runnable runnable) {
    // The counter is raised before submitting, so the handler shows the request as pending while
    // it waits in the queue.
    myOutputHandler.updatePendingRequests(myBusyCount.incrementAndGet());
    return myExecutorService.submit(new Runnable() {
      public void run() {
        try {
          runnable.run();
        } finally {
          // Done in finally so the count drops even when the task throws.
          myOutputHandler.updatePendingRequests(myBusyCount.decrementAndGet());
        }
      }
    });
  }

  @Nullable
  public Future<?> executeQuery(final String query, final Map<Object, String> parameters, final List<String> expectedColumnNames) {
    // Starts forward from row 1 with an already-done callback, using the output handler's own
    // tabular handler.
    return loadData(query, parameters, 1, true, expectedColumnNames, myOutputHandler.getTabularDataHandler(), new ActionCallback.Done());
  }

  @Nullable
  public Future<?> loadData(final String query, final int start, final boolean forward, final TabularDataHandler handler, final ActionCallback callback, final Object source) {
    return loadData(query, Collections.emptyMap(), start, forward, Collections.emptyList(), handler, callback);
  }

  @Nullable
  private Future<?> loadData(final String query, final Map<Object, String> parameters, final int start, final boolean forward, final List<String> expectedColumns,
                            final TabularDataHandler handler, final ActionCallback callback) {
    // The page size is read on the calling thread, at submission time.
    final int pageSize = handler.getPageSize();
    return submitRunnable(new Runnable() {
      public void run() {
        // Backward paging moves the start back one page, clamped at 0. Example: start 75 with
        // pageSize 50 gives 25, and start 30 gives 0.
        executeQueryInner(query, parameters, forward ? start : Math.max(start-pageSize, 0), pageSize, expectedColumns, handler, callback);
      }
    });
  }

  public OutputHandler getOutputHandler() {
    return myOutputHandler;
  }

  public Future<?> getGeneratedSql(final String qlQuery) {
    return submitRunnable(new Runnable() {
      public void run() {
        printSql(getGenerateSqlInner(qlQuery));
      }
    });
  }

  @Nullable
  protected abstract String getGenerateSqlInner(String qlQuery);

  public Future<?> getGeneratedDdl() {
    return submitRunnable(new Runnable() {
      public void run() {
        printSql(getGeneratedDdlInner());
      }
    });
  }

  @Nullable
  protected abstract String getGeneratedDdlInner();

  private void executeQueryInner(final String query, final Map<Object, String> parameters,
                                 final int start, final int pageSize, final List<String> expectedColumns,
                                 final TabularDataHandler handler, final ActionCallback callback) {
    RemoteQuery remoteQuery = null;
    try {
      remoteQuery = createQuery(query);
      // Number keys bind positional parameters by their int value, and every other key is cast to
      // String and bound by name; a key of any other type throws ClassCastException, which the
      // catch below reports.
      for (Object o : parameters.keySet()) {
        if (o instanceof Number) {
          remoteQuery.setParameter(((Number)o).intValue(), parameters.get(o));
        }
        else {
          remoteQuery.setParameter(((String)o), parameters.get(o));
        }
      }
      // Taken before execute, so every reported time includes execution.
      final long ts = System.currentTimeMillis();
      remoteQuery.execute();
      final RemoteQueryResult result = remoteQuery.getQueryResult();
      // A null result is treated as an update statement, and only the update count and elapsed
      // time are printed.
      if (result != null) {
        printResult(result, query, start, pageSize, expectedColumns, handler, ts);
      } else {
        long deltaTs = System.currentTimeMillis() - ts;
        myOutputHandler.print(remoteQuery.getUpdateCount() + " row(s) affected in " + deltaTs + " ms");
      }
    }
    catch (Throwable e) {
      // Throwable is caught, so failures in createQuery or parameter binding are reported the same
      // way as execution errors.
      handleException(e);
    }
    finally {
      // The nested finally marks the callback done even if closing the query throws.
      try {
        closeQuery(remoteQuery);
      } finally {
        DbUIUtil.setActionCallbackDone(callback, true);
      }
    }
  }

  protected abstract RemoteQuery createQuery(String query) throws Exception;

  /**
   * remoteQuery is null when createQuery failed, so there is nothing to close.
   */
  private void closeQuery(RemoteQuery remoteQuery) {
    if (remoteQuery != null) {
      try {
        remoteQuery.close();
      }
      catch (Exception e) {
        handleException(e);
      }
    }
  }

  private void printResult(RemoteQueryResult result, String query, int start, int pageSize, List<String> expectedColumns, TabularDataHandler handler, long ts) throws RemoteException {
    // Time to the first row is measured before column metadata is fetched, and both times are
    // printed later as "first/total".
    final long firstRowDt = System.currentTimeMillis() - ts;
    final QueryResult.Column[] columnInfos = result.getColumnInfos(start, pageSize, ArrayUtil.toStringArray(expectedColumns));
    TabularDataHandler.Column[] columns = new TabularDataHandler.Column[columnInfos.length];
    for (int i = 0; i < columns.length; i++) {
      // 1111 is java.sql.Types.OTHER
      columns[i] = new TabularDataHandler.Column(i, columnInfos[i].name, 1111, columnInfos[i].type, columnInfos[i].clazz);
    }
    // If the handler refuses, no rows are read, afterLastRowAdded is not called and no message is
    // printed; the caller still closes the query.
    if (!handler.beforeSetColumns(1)) return;

    int size = result.getSize();
    // a negative start counts from the end of the result
    if (start < 0) {
      // Example: size 100 and start -10 give 91, so the page begins at the 10th row from the end.
      start = size + start + 1;
    }

    int rowCount = 0;
    List<Object> rowData = new ArrayList<Object>();
    // The first row read is numbered start, the next start+1, and so on.
    int rowIndex = start - 1;
    handler.setColumns(query, columns, start);
    // Rows are delivered in chunks of a tenth of the page, at least 1 row; an unlimited page
    // (pageSize 0 or less) uses chunks of 100. Example: pageSize 50 gives chunks of 5, and
    // pageSize 5 gives chunks of 1.
    final int pageChunk = pageSize > 0 ? Math.max(pageSize / 10, 1) : 100;
    List<TabularDataHandler.Row> rows = new ArrayList<TabularDataHandler.Row>(pageChunk);
    try {
      // A page size of 0 or less reads until the result is exhausted.
      while ((pageSize <= 0 || rowCount < pageSize) && result.next()) {
        rowIndex++;
        if (rowIndex < start) continue;
        rowCount++;

        for (int i = 1; i <= columns.length; i++) {
          rowData.add(result.getObject(i));
        }

        final TabularDataHandler.Row row = new TabularDataHandler.Row(rowIndex, ArrayUtil.toObjectArray(rowData));
        rows.add(row);
        if (rows.size() == pageChunk) {
          handler.addRows(rows);
          rows = new ArrayList<TabularDataHandler.Row>(pageChunk);
        }
        // The row buffer is reused; its contents were copied into an array before clearing.
        rowData.clear();
      }
      // Flushes the last partial chunk.
      if (!rows.isEmpty()) {
        handler.addRows(rows);
      }
    } finally {
      // Runs even when reading fails, so the handler always learns the total size once rows have
      // started.
      handler.afterLastRowAdded(size);
    }
    final long totalDt = System.currentTimeMillis() - ts;
    final String text;
    // With zero rows the message omits the start position.
    if (rowCount == 0) {
      text = DatabaseMessages.message("console.response.zero.rows.retrieved.in.1", new Object[]{firstRowDt + "/" + totalDt});
    } else {
      text = DatabaseMessages.message("console.response.0.rows.retrieved.starting.from.1.in.2", new Object[]{rowCount, start, firstRowDt + "/" + totalDt});
    }
    myOutputHandler.print(text);
  }

  /**
   * Walks the cause chain, collecting the non-empty messages of every throwable except the root,
   * in order and without duplicates; the root cause alone decides how the error is reported.
   */
  protected void handleException(Throwable e) {
    Set<String> messages = ContainerUtil.newLinkedHashSet();
    Throwable t = e;
    while (t.getCause() != null) {
      ContainerUtil.addIfNotNull(StringUtil.nullize(t.getLocalizedMessage()), messages);
      t = t.getCause();
    }
    if (t instanceof SQLException) {
      SQLException sqlException = (SQLException)t;
      String state = sqlException.getSQLState();
      myOutputHandler.error((state != null ? "[" + state + "]" + " ": "") + t.getLocalizedMessage(), null);
    } else if (t instanceof EOFException && e instanceof RemoteException) {
      myOutputHandler.error("Process exited", null);
    } else if (t instanceof IOException || t instanceof UnsupportedOperationException) {
      myOutputHandler.error(t.getClass().getSimpleName() + ": " + t.getLocalizedMessage(), null);
    } else if (t instanceof ExecutionException) {
      myOutputHandler.error(t.getLocalizedMessage(), null);
    } else {
      // For other root causes, the collected messages are scanned in order; the first one
      // containing a query-syntax marker is trimmed to the text after "QuerySyntaxException:" or
      // from "Syntax error" onward, printed alone, and the method returns.
      ContainerUtil.addIfNotNull(t.getLocalizedMessage(), messages);
      for (String text : messages) {
        if (text.contains("QuerySyntaxException:")) {
          text = text.substring(text.indexOf("QuerySyntaxException:")+"QuerySyntaxException:".length()).trim();
          myOutputHandler.error(text, null);
          return;
        }
        if (text.contains("Syntax error")) {
          text = text.substring(text.indexOf("Syntax error")).trim();
          myOutputHandler.error(text, null);
          return;
        }
      }
      // The root message is removed so it is not printed twice, since the final call passes the
      // root throwable itself.
      messages.remove(t.getLocalizedMessage());
      for (String text : messages) {
        myOutputHandler.error(text, null);
      }
      myOutputHandler.error(null, t);
    }
  }

  public void dispose() {
    // Queued tasks still run, but new submissions are rejected.
    myExecutorService.shutdown();
  }

  public void setOutputHandler(OutputHandler.Ex outputHandler) {
    myOutputHandler = outputHandler;
  }

  @NotNull
  public static File getTempDirectory(@NotNull Project project) {
    return new File(CompilerPaths.getGeneratedDataDirectory(project), "Jpa_Console");
  }

  protected void onTemporaryConfigGenerated(@NotNull PersistenceFacet persistenceFacet, @NotNull PersistencePackage persistencePackage, @NotNull File configurationFile) {
    // The generated configuration path is printed only in non-headless EAP builds.
    if (!ApplicationManager.getApplication().isHeadlessEnvironment() && ApplicationManager.getApplication().isEAP()) {
      myOutputHandler.print("using " + configurationFile.getPath());
    }
    if (myOutputHandler instanceof JpaConsoleBase.JpaOutputHandler) {
      ((JpaConsoleBase.JpaOutputHandler)myOutputHandler).initHighlighter(persistenceFacet, persistencePackage);
    }
  }

  private void printSql(@Nullable String sql) {
    // JPA output handlers print the SQL their own way; any other handler gets plain text.
    if (myOutputHandler instanceof JpaConsoleBase.JpaOutputHandler) {
      ((JpaConsoleBase.JpaOutputHandler)myOutputHandler).printSql(sql);
    }
    else {
      myOutputHandler.print(sql);
    }
    // Brings the output into view after printing.
    myOutputHandler.forceSelect();
  }

  @Nullable
  public static LocalDataSource getDataSource(@Nullable PersistenceFacet persistenceFacet, @Nullable PersistencePackage persistencePackage) {
    if (persistenceFacet == null) return null;
    if (persistencePackage == null) return null;
    final String dataSourceId = persistenceFacet.getDataSourceId(persistencePackage);
    if (dataSourceId == null) return null;
    final DbDataSourceElement dbElement = DbPsiFacade.getInstance(persistenceFacet.getModule().getProject()).findDataSource(dataSourceId);
    final Object delegate = dbElement != null ? dbElement.getDelegate() : null;
    if (!(delegate instanceof LocalDataSource)) return null;
    return (LocalDataSource)delegate;
  }

}
