/*
 * An abstract console engine that runs JPA query text through a RemoteQuery supplied by a
 * subclass, streams the result rows to data consumers in batches, and turns failures into console
 * messages. Query requests arrive through visitQuery and generation requests through visitRequest,
 * and each is handed to submitRequest as a computable. executeQueryInner binds parameters,
 * executes, then either prints rows through printResult or reports an update count, and closes the
 * query in every case. Contexts built by createRequestContext send every reported exception to
 * handleException. Subclasses provide query creation, connection release and SQL/DDL generation,
 * and can use the helpers for temporary config files and data source lookup.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.console.AbstractEngine;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.remote.RemoteQueryResult;
import com.intellij.jpa.remote.impl.QueryResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompilerPaths;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JpaEngineBase extends AbstractEngine implements DataProducer {
  protected final PersistencePackagePointer myUnitFile;
  protected final ConsoleRunConfiguration myConfiguration;

  /**
   * True only when the class resolves in the module's scope with dependencies and libraries and
   * its file lies in library classes, so a class found only in module sources gives false.
   */
  protected static boolean isClassAvailable(Module module,String requiredClassName) {
    Project project = module.getProject();
    PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(requiredClassName, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    PsiFile containingFile = psiClass == null ? null : psiClass.getContainingFile();
    VirtualFile vFile = containingFile == null ? null : containingFile.getVirtualFile();
    return (vFile != null) && ProjectRootManager.getInstance(project).getFileIndex().isInLibraryClasses(vFile);
  }

  public JpaEngineBase(DataBus.Producing messageBus,  PersistencePackagePointer unitFile, ConsoleRunConfiguration configuration) {
    super(configuration.getProject(), messageBus);
    myUnitFile = unitFile;
    myConfiguration = configuration;
  }
  public PersistencePackagePointer getUnitFile() {
    return myUnitFile;
  }

  @Override
  public void terminate() {
    // The superclass terminates first, and the subclass connection is released after it.
    super.terminate();  
    releaseConnection();
  }

  public void dispose() {
    try {
      // Pending requests are cancelled before the connection is released; an exception from either
      // step is only logged, and super.dispose still runs in the finally block.
      cancelPendingRequests();
      releaseConnection();
    } catch (Exception e) {
      LOG.warn(e);
    } finally {
      super.dispose();
    }
  }

  protected abstract void releaseConnection();

  @Override
  public void visitQuery(DataRequest.QueryRequest request) {
    queryData(request);
  }

  @Override
  public void visitRequest(final DataRequest request) {
    // Only GenerateSql requests are handled here: other request types, and commands other than
    // QUERY and DDL, do nothing.
    if (request instanceof JpaConsoleBase.GenerateSql) {
      JpaConsoleBase.GenerateSql gen = (JpaConsoleBase.GenerateSql)request;
      switch (gen.command) {
        case QUERY:
          getGeneratedSql(gen);
          break;
        case DDL:
          getGeneratedDdl(gen);
          break;
      }
    }
  }
  

  @Override
  public void queryData(@NotNull final DataRequest.QueryRequest request) {
    submitRequest(request, new ThrowableComputable<Boolean, Exception>() {
      @Override
      public Boolean compute() throws Exception {
        // A LoadRequest brings its own parameters and expected columns, while any other query runs
        // with no bound parameters and an empty column list.
        if (request instanceof JpaConsoleBase.LoadRequest) {
          final JpaConsoleBase.LoadRequest loadRequest = (JpaConsoleBase.LoadRequest)request;
          return executeQueryInner(request, (Map)loadRequest.params, loadRequest.expectedColumns);
        }
        else {
          return executeQueryInner(request, Collections.emptyMap(), Collections.emptyList());
        }
      }
    });
  }

  public void getGeneratedSql(final JpaConsoleBase.GenerateSql request) {
    submitRequest(request, new ThrowableComputable<Boolean, Exception>() {
      @Override
      public Boolean compute() throws Exception {
        getDataAuditor().print(getRequestContext(), getGenerateSqlInner(request.query));
        return true;
      }
    });
  }

  @Nullable
  protected abstract String getGenerateSqlInner( String query) throws Exception;
  

  public void getGeneratedDdl(final JpaConsoleBase.GenerateSql request) {
    submitRequest(request, new ThrowableComputable<Boolean, Exception>() {
      @Override
      public Boolean compute() throws Exception {
        getDataAuditor().print(getRequestContext(), getGeneratedDdlInner());
        return true;
      }
    });
  }

  @Nullable
  protected abstract String getGeneratedDdlInner() throws Exception;

  @SuppressWarnings("UnusedDeclaration")
  private boolean executeQueryInner(DataRequest.QueryRequest request, Map<Object,String> parameters, List<String> expectedColumns) throws Exception {
    try {
      // requestStarted is matched by requestFinished in the outer finally block, so the auditor
      // sees both even when creation or execution throws.
      getDataAuditor().requestStarted(getRequestContext());
      RemoteQuery remoteQuery = createQuery(request.query);
      try {
        // Number keys bind positional parameters through intValue, and every other key is cast to
        // String as a named parameter; a key of another type throws ClassCastException, which the
        // catch below reports.
        for(Object key:parameters.keySet()){
          if (key instanceof Number)
            remoteQuery.setParameter(((Number)key).intValue(), parameters.get(key));
          else 
            remoteQuery.setParameter((String)key, parameters.get(key));
        }
        remoteQuery.execute();
        RemoteQueryResult result = remoteQuery.getQueryResult();

        // A null result means the statement returned no rows, so the update count is reported
        // instead of a result set.
        if (result != null) {
          int rowCount = 0;
          try {
            // fetchFinished runs even if printing fails, in which case it reports a row count of
            // 0.
            getDataAuditor().fetchStarted(getRequestContext(), 1);
            rowCount = printResult(request, result, expectedColumns);
          } finally {
            getDataAuditor().fetchFinished(getRequestContext(), 1, rowCount);
          }
        } else {
          getDataAuditor().updateCountReceived(getRequestContext(), remoteQuery.getUpdateCount());
        }
        return true;
      } finally {
        // The query is closed before the outer catch reports any error, and a failure during close
        // is reported on its own with no query text.
        closeQuery(remoteQuery);
      }
    }  catch (Exception e) {
      // Failures are reported through the context and turned into false rather than rethrown.
      getRequestContext().reportException(e, request.query);
      return false;
    } finally {
      getDataAuditor().requestFinished(getRequestContext());
    }
  }

  protected abstract RemoteQuery createQuery(String query) throws Exception;

  private void closeQuery(RemoteQuery remoteQuery) {
    if (remoteQuery != null) {
      try {
        remoteQuery.close();
      }
      catch (Exception e) {
        getRequestContext().reportException(e, null);
      }
    }
  }

  private int printResult(DataRequest.QueryRequest request, RemoteQueryResult result, List<String> expectedColumns) throws RemoteException {
    DataRequest.Constraints constraints = request.constraints;
    QueryResult.Column[] columnInfos = result.getColumnInfos(constraints.offset, constraints.limit,
                                                             expectedColumns.toArray(new String[expectedColumns.size()]));
    DataConsumer.Column[] columnsDescr = new DataConsumer.Column[ columnInfos.length ];
    for (int i=0;i<columnsDescr.length;i++){
      columnsDescr[i] = new DataConsumer.Column(i, columnInfos[i].name, Types.OTHER, columnInfos[i].type, columnInfos[i].clazz);
    }
    final int total = result.getSize();
    // The 1-based first row number. A negative offset counts back from the end: with total 50 and
    // offset -10 it is -10+51 = 41. Offset 0 gives 1, and offset -100 gives -49, which is raised
    // to 1.
    final int start = Math.max(1, constraints.offset + (constraints.offset < 0 ? total + 1 : 0));
    final int pageSize = constraints.limit;

    int rowCount = 0;
    // Row numbers continue from start, so the first row fetched is numbered start.
    int rowNum = start -1;
    List<Object> values = ContainerUtil.newArrayList();
    DataConsumer dataConsumer = getDataConsumer();
    // A request that is itself a DataConsumer receives the same columns and rows as the engine's
    // consumer.
    if (request instanceof DataConsumer) {
      dataConsumer = new DataConsumer.Composite(dataConsumer, (DataConsumer)request);
    }
    dataConsumer.setColumns(getRequestContext(), 1, columnsDescr, start);
    // Rows are sent in batches of a tenth of the page, at least 1: a limit of 200 gives 20 and a
    // limit of 5 gives 1. A limit of 0 or below means no limit, and batches of 100 are used.
    int chunkSize = pageSize > 0 ? Math.max(pageSize / 10, 1) : 100;
    ArrayList<DataConsumer.Row> rows = new ArrayList<DataConsumer.Row>(chunkSize);
    try {
      // Reading stops once pageSize rows are taken, or when the result runs out if pageSize is 0
      // or negative.
      while ((pageSize <= 0 || rowCount < pageSize) && result.next()) {
        rowNum++;
        if (rowNum < start) {
          continue;
        }
        rowCount++;
        for (int i = 0; i < columnsDescr.length; i++) {
          Object o = result.getObject(i+1);
          values.add(o);
        }

        // The values are copied into an array before the list is cleared, so the reused list never
        // changes a row that has already been built.
        DataConsumer.Row row = new DataConsumer.Row(rowNum, ArrayUtil.toObjectArray(values));
        rows.add(row);
        if (rows.size() == chunkSize){
          dataConsumer.addRows(getRequestContext(), rows);
          // A new list is made after each batch instead of clearing the old one, which the
          // consumer has already been given.
          rows = new ArrayList<DataConsumer.Row>(chunkSize);
        }
        values.clear();
      }
      if (!rows.isEmpty()){
        dataConsumer.addRows(getRequestContext(), rows);
      }
    } finally {
      // The consumer is told the result's total size even when fetching throws part way through.
      dataConsumer.afterLastRowAdded(getRequestContext(), total);
    }
    return rowCount;
  }

  @Override
  protected void handleException(@NotNull DataRequest.Context context, @NotNull Throwable e) {
    // Collects the non-empty messages of every wrapper in the cause chain, in order and without
    // duplicates. The loop stops at the root cause, whose message is handled below.
    Set<String> messages = ContainerUtil.newLinkedHashSet();
    Throwable t = e;
    while (t.getCause() != null) {
      ContainerUtil.addIfNotNull(StringUtil.nullize(t.getLocalizedMessage()), messages);
      t = t.getCause();
    }
    // The root cause decides the form. An SQLException gets its SQL state in brackets. An
    // EOFException under a RemoteException becomes "Process exited". IOException and
    // UnsupportedOperationException get their simple class name. An ExecutionException gives its
    // bare message.
    if (t instanceof SQLException) {
      final String state = ((SQLException)t).getSQLState();
      getDataAuditor().error(context, (state != null ? "[" + state + "] " : "") + t.getLocalizedMessage(), null);
    } else if (t instanceof EOFException && e instanceof RemoteException) {
      getDataAuditor().error(context, "Process exited", null);
    } else if (t instanceof IOException || t instanceof UnsupportedOperationException) {
      getDataAuditor().error(context, t.getClass().getSimpleName() + ": " + t.getLocalizedMessage(), null);
    }
    else if (t instanceof ExecutionException) {
      getDataAuditor().error(context, t.getLocalizedMessage(),  null);
    }
    else {
      // Otherwise the first collected message with a syntax marker is trimmed and reported alone:
      // the text after "QuerySyntaxException:", or the text from "Syntax error" on.
      ContainerUtil.addIfNotNull(StringUtil.nullize(t.getLocalizedMessage()), messages);
      for (String s : messages) {
        if (s.contains("QuerySyntaxException:")){
          s = s.substring(s.indexOf("QuerySyntaxException:") + "QuerySyntaxException:".length()).trim();
          getDataAuditor().error(context, s, null);
          return;
        } else
        if (s.contains("Syntax error")){
          s = s.substring(s.indexOf("Syntax error")).trim();
          getDataAuditor().error(context, s, null);
          return;
        }
      }

      // The root message is dropped from the set because the final call passes the throwable
      // itself; the wrapper messages are reported before it.
      messages.remove(t.getLocalizedMessage());
      for (String s : messages) {
        getDataAuditor().error(context, s, null);
      }
      getDataAuditor().error(context, null, t);
    }
  }

  @NotNull
  public static File getTempDirectory(@NotNull Project project) {
    // Temporary files go into a Jpa_Console folder under the project's generated data directory.
    return new File(CompilerPaths.getGeneratedDataDirectory(project), "Jpa_Console");
  }

  @Nullable
  protected static LocalDataSource findDataSource(final Project project, final PersistencePackagePointer unitFile) {
    final DumbService service = DumbService.getInstance(project);
    // Runs as a read action once indexing is done. It gives null when the unit has no facet, no
    // data source matches the facet's id, or that source's delegate is not a LocalDataSource.
    return service.runReadActionInSmartMode(new Computable<LocalDataSource>() {
      public LocalDataSource compute() {
        PersistenceFacet facet = unitFile.getPersistenceFacet();
        if (facet == null) return null;
        String dataSourceId = facet.getDataSourceId(unitFile);
        DbDataSource dbElement = DbPsiFacade.getInstance(project).findDataSource(dataSourceId);
        final Object delegate = dbElement != null ? dbElement.getDelegate() : null;
        return delegate instanceof LocalDataSource ? (LocalDataSource)delegate : null;
      }
    });
  }
  
  @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "SameParameterValue"})
  protected void onTemporaryConfigGenerated(@NotNull GenerationInfo info, @NotNull File file) {
    // The file path is printed only in EAP builds that are not headless.
    if (!ApplicationManager.getApplication().isHeadlessEnvironment() && ApplicationManager.getApplication().isEAP()) {
      getDataAuditor().print(getRequestContext(), "using " + file.getPath());
    }
    DataRequest.Owner owner = getRequestContext().request.owner;
    // The console highlighter is set up only when the request came from a JpaConsoleBase and a
    // data source is known.
    if (owner instanceof JpaConsoleBase) {
      if (info.dataSource != null) {
        ((JpaConsoleBase) owner).initHighlighter(info.dataSource);
      }
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  protected static class GenerationInfo {
    public final Project project;
    public final PersistenceFacet facet;
    public final PersistencePackage unit;
    public final LocalDataSource dataSource;
    public final Pair<String, String> credentials;

    public GenerationInfo(Project project, PersistenceFacet facet, PersistencePackage unit, LocalDataSource dataSource, Pair<String, String> credentials) {
      this.project = project;
      this.facet = facet;
      this.unit = unit;
      this.dataSource = dataSource;
      this.credentials = credentials;
    }
  }
  
  protected void writeTemporaryConfigText(@NotNull File file, @NotNull String text, @NotNull GenerationInfo info) {
    try {
      // Parent directories are created first. A write failure is reported through the context, and
      // onTemporaryConfigGenerated still runs afterwards from the finally block.
      file.getParentFile().mkdirs();
      FileUtil.writeToFile(file, text);
    } catch (IOException e) {
      getRequestContext().reportException(e, null);
    } finally {
      onTemporaryConfigGenerated(info, file);
    }
  }
  

  @NotNull
  protected DataRequest.Context createRequestContext(@NotNull DataRequest request) {
    // Every exception reported through this engine's contexts goes to handleException with the
    // context itself; the extra parameter is not passed on.
    return new DataRequest.Context(this, request, DataRequest.NONE){
      @Override
      public void reportException(@NotNull Throwable th, Object parameter) {
        handleException(this, th);
      }
    };
  }

}
