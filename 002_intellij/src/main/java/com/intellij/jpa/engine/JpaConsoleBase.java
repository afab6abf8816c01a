/*
 * Runs JPQL/HQL queries typed into a console against the engine of one persistence unit and shows
 * their output. The constructor wires a history controller, a tabular data handler, an output
 * handler and a script model over the console's file, and ties the engine's lifetime to the
 * console. buildConsoleUi installs a query-language model on the file and builds the toolbar. The
 * run action splits each statement into text and parameters and sends a LoadRequest to the engine.
 * The SQL and DDL actions send GenerateSql requests, and the output handler prints SQL,
 * highlighted once initHighlighter has been given a data source.
 */
package com.intellij.jpa.engine;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.script.ScriptModel;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.impl.ConsoleViewUtil;
import com.intellij.execution.process.ConsoleHistoryModel;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.facet.Facet;
import com.intellij.facet.impl.FacetUtil;
import com.intellij.icons.AllIcons;
import com.intellij.jpa.AbstractQlModel;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.EmptyAction;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.database.DbImplUtil;
import com.intellij.persistence.database.DbSqlUtil;
import com.intellij.persistence.database.dialects.DatabaseDialect;
import com.intellij.persistence.database.dialects.GenericDialect;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.run.AbstractQueryLanguageConsole;
import com.intellij.persistence.run.TableTabularDataHandler;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.content.Content;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PairProcessor;

import icons.DatabaseIcons;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply the help id and a concrete engine type, which also decides how positional
 * parameters are numbered.
 */
public abstract class JpaConsoleBase<T extends JpaEngineBase> extends AbstractQueryLanguageConsole<T> {
  /**
   * History is keyed by the history id plus the unit file's presentable URL, and executeQueryInner
   * feeds it each executed query.
   */
  private final ConsoleHistoryController myHistoryController;
  private final TableTabularDataHandler myTabularDataHandler;

  protected abstract String getHelpID();

  /**
   * The handlers are installed before the history controller and script model are set up, and
   * initHighlighter later casts the engine's data auditor to JpaOutputHandler, so it expects that
   * auditor to be a JpaOutputHandler.
   */
  public JpaConsoleBase(@NotNull final T engine, @NotNull final String historyId, @NotNull Language language, @Nullable String query) {
    super(engine.getUnitFile().getPersistenceFacet().getModule().getProject(), engine.getUnitFile().getElementName(), language, engine);
    // The persistence package pointer is cast to VirtualFile only to get its presentable URL for
    // the history key.
    myHistoryController = new ConsoleHistoryController(historyId, ((VirtualFile)getEngine().getUnitFile()).getPresentableUrl(), getLanguageConsole(),
                                                      new ConsoleHistoryModel());
    myTabularDataHandler = new ConsoleDataHandler(this, getProject(), getEngine());

    getEngine().setOutputHandler(new JpaOutputHandler());
    // A null initial query leaves the input empty instead of failing.
    getLanguageConsole().setInputText(StringUtil.notNullize(query));
    myHistoryController.install();
    // The console's file must be a QlFile, or this cast throws.
    initScriptModel(new QlScriptModel((QlFile)getLanguageConsole().getFile()));

    // Disposing the console also disposes the engine.
    Disposer.register(this, (Disposable)getEngine());
  }

  public PersistencePackagePointer getUnitFile() {
    return getEngine().getUnitFile();
  }

  /** SQL printed from now on is highlighted in the dialect of the data source. */
  public void initHighlighter(LocalDataSource dataSource) {
    ((JpaOutputHandler)getEngine().getDataAuditor()).initHighlighter(dataSource);
  }

  /** Asks the engine for the SQL of a query or for the unit's DDL. */
  public static class GenerateSql extends DataRequest {
    /**
     * QUERY requests carry the query text, while DDL requests are built with a null query because
     * they cover the whole unit.
     */
    public enum Command { QUERY, DDL }

    public final Command command;
    public final String query;

    public GenerateSql(Owner owner, Command command, String query) {
      super(owner);
      this.command = command;
      this.query = query;
    }
  }

  /** Runs a query with its parameters (by position or name), its result columns named as expected. */
  public static class LoadRequest extends DataRequest.QueryRequest {
    /**
     * Keys are Integer positions or String names, as produced by collectQueryTextAndParams.
     */
    public final Map<Object, String> params;
    public final List<String> expectedColumns;

    public LoadRequest(Owner owner, String query, Map<Object, String> params, List<String> expectedColumns, int pageSize) {
      super(owner, query, new Constraints(1, pageSize));
      this.params = params;
      this.expectedColumns = expectedColumns;
    }
  }

  public TableTabularDataHandler getTabularDataHandler() {
    return myTabularDataHandler;
  }

  @Override
  public void calcData(DataKey key, DataSink sink) {
    // Only the help id is answered here, and every other key goes to the base console.
    if (PlatformDataKeys.HELP_ID.equals(key)) {
      sink.put(PlatformDataKeys.HELP_ID, getHelpID());
    }
    else {
      super.calcData(key, sink);
    }
  }

  protected boolean isConsoleActive() {
    return getEngine().getBusyCount() > 0;
  }

  protected void buildConsoleUi(boolean addTabAfterExecution) {
    // This HQL check decides the model's dialect, whereas parameter numbering instead checks
    // whether the engine is a JpaEngine.
    boolean isHibernate = getLanguageConsole().getFile().getLanguage() == JpqlLanguage.HQL;
    // The model is stored as user data on the console file so that query-language code working on
    // that file can resolve entities of this unit.
    getLanguageConsole().getFile().putUserData(QlFile.PERSISTENCE_MODEL_KEY,
                                               new MyAbstractQlModel(getProject(), getEngine().getUnitFile(), isHibernate));
    final AnAction toggleAction = initParameterView();
    // Output tab numbering starts over each time the UI is built.
    getTabularDataHandler().resetOutputTabCounter();
    getUi().getDefaults().initTabDefaults(0, null, null);
    getUi().getOptions().setMoveToGridActionEnabled(false).setMinimizeActionEnabled(false);

    // The loading panel wraps the console view and is disposed together with the console.
    JBLoadingPanel loadingPanel = new JBLoadingPanel(new BorderLayout(), this);
    loadingPanel.setLoadingText("");
    loadingPanel.add(getConsoleView().getComponent(), BorderLayout.CENTER);

    final Content output =
      getUi().createContent("Input", loadingPanel, getTitle(), AllIcons.Debugger.Console, getConsoleView().getPreferredFocusableComponent());
    // Toolbar shortcuts are scoped to the console editor component.
    output.setActions(createActionGroup(toggleAction), "unknown", getLanguageConsole().getConsoleEditor().getComponent());
    output.setCloseable(false);
    getUi().addContent(output, 0, PlaceInGrid.center, false);
  }

  /**
   * Fills params while extracting the statement text, and the callback returns true for each token
   * it accepts as a parameter. Under JPA, a first "?" gives key 1, "?3" gives 3, ":name" gives
   * "name" and a bare "2" gives 2. Under Hibernate, a first "?" gives 0, "?3" gives the string "3"
   * and a bare "2" gives 1. A bare "0", a non-number, or ":" followed by a non-identifier is
   * rejected.
   */
  private String collectQueryTextAndParams(final int queryIdx, final ScriptModel model, @NotNull final Map<Object, String> params) {
    final boolean isHibernate = !(getEngine() instanceof JpaEngine);

    // Hibernate numbers positional parameters from zero, JPA from one
    final String text = model.getStatementText(queryIdx, new Condition<String>() {
      @Override
      public boolean value(String s) {
        if (s.startsWith("?")) {
          final String t = s.substring(1);
          Object key;
          try {
            // An anonymous "?" is numbered from how many parameters are already collected, so
            // order matters: under JPA, with two entries already present, the next "?" gets key 3.
            key = t.isEmpty() ? (params.size() + (isHibernate ? 0 : 1)) :
                  isHibernate ? t : Integer.parseInt(t);
          }
          catch (NumberFormatException e) {
            // A non-numeric suffix such as "?abc" under JPA falls back to the string key "abc".
            key = t;
          }

          params.put(key, model.getParameterValue(queryIdx, s));
          return true;
        }
        else if (s.startsWith(":")) {
          final String t = s.substring(1);
          if (StringUtil.isJavaIdentifier(t)) {
            params.put(t, model.getParameterValue(queryIdx, s));
            return true;
          }
        }
        else {
          // Non-numeric tokens parse to the default 0 and are rejected by the check below.
          final int num = StringUtil.parseInt(s, 0);
          if (num > 0) {
            params.put(isHibernate ? num - 1 : num, model.getParameterValue(queryIdx, s));
            return true;
          }
        }
        return false;
      }
    });
    return text;
  }

  /**
   * Each execution gets a fresh parameter map, and the query text goes into history before the
   * request is sent.
   */
  protected void executeQueryInner(final int queryIdx, ScriptModel model) {
    final Map<Object, String> params = new HashMap<Object, String>();
    final String query = collectQueryTextAndParams(queryIdx, model, params);

    myHistoryController.getModel().addToHistory(query);
    ScriptModel.StatementIt<?> statement = model.statements();
    // The iterator is advanced queryIdx + 1 times, so for queryIdx 0 next() runs once, landing on
    // the first statement, whose result type supplies the expected column names.
    for (int i = 0; i <= queryIdx; i++) statement.next();
    getEngine().queryData(new LoadRequest(this, query, params, (List<String>)statement.resultType(null), getTabularDataHandler().getPageSize()));
  }

  /**
   * UI updates are flushed and the parameter panel committed first, so the script model sees the
   * current text and parameter values. Only statement 0 is used, and the collected parameters are
   * discarded. The query is echoed even when empty, but an empty one is not sent to the engine.
   */
  public void generateSQL() {
    getLanguageConsole().flushAllUiUpdates();
    myParamPanel.commit();
    final String query = collectQueryTextAndParams(0, myScriptModel, new HashMap<Object, String>());
    getConsoleView().print("> " + query + "\n", ConsoleViewContentType.USER_INPUT);
    if (query.length() > 0) {
      getEngine().getGeneratedSql(new GenerateSql(this, GenerateSql.Command.QUERY, query));
    }
  }

  public void generateDDL() {
    getEngine().getGeneratedDdl(new GenerateSql(this, GenerateSql.Command.DDL, null));
  }

  /**
   * Builds the toolbar in a fixed order: run, SQL, DDL, then history and settings, then the
   * parameter toggle and layout actions, then terminate and close. Actions created here take their
   * text and shortcuts from the registered action ids.
   */
  private DefaultActionGroup createActionGroup(AnAction toggleAction) {

    DefaultActionGroup group = new DefaultActionGroup();
    final AnAction runAction = new RunAction();
    final AnAction sqlAction = new DumbAwareAction(null, null, DatabaseIcons.ExportSQL) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        generateSQL();
      }

      @Override
      public void update(AnActionEvent e) {
        // Generating SQL is possible only when the input holds non-blank text.
        e.getPresentation().setEnabled(getLanguageConsole().getEditorDocument().getText().trim().length() > 0);
      }
    };
    final AnAction ddlAction = new DumbAwareAction(null, null, DatabaseIcons.ExportDDL) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        generateDDL();
      }

      @Override
      public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(true);
      }
    };

    final AnAction closeAction = new DumbAwareAction(null, null, AllIcons.Actions.Cancel) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        // Closing removes this console's content tab from its manager.
        getContent().getManager().removeContent(getContent(), true);
      }

      @Override
      public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(true);
      }
    };

    final AnAction terminateAction = new DumbAwareAction(null, null, AllIcons.Actions.Suspend) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        getEngine().terminate();
      }

      @Override
      public void update(AnActionEvent e) {
        // Termination is offered only for a JpaEngine that reports being started.
        e.getPresentation().setEnabled(getEngine() instanceof JpaEngine && ((JpaEngine)getEngine()).isStarted());
      }
    };


    group.add(runAction);
    group.add(sqlAction);
    group.add(ddlAction);

    group.addSeparator();
    group.add(myHistoryController.getBrowseHistory());
    group.add(ActionManager.getInstance().getAction("Database.Settings"));

    group.addSeparator();
    group.add(toggleAction);

    group.add(getUi().getOptions().getLayoutActions());
    group.addSeparator();
    group.add(terminateAction);
    group.add(closeAction);


    EmptyAction.setupAction(runAction, "Console.Jpa.Execute", null);
    EmptyAction.setupAction(closeAction, "Console.Jpa.Close", null);
    EmptyAction.setupAction(terminateAction, "Console.Jpa.Terminate", null);

    EmptyAction.setupAction(sqlAction, "Console.Jpa.GenerateSql", null);
    EmptyAction.setupAction(ddlAction, "Console.Jpa.GenerateDDL", null);

    // Registering each child's shortcuts on the UI component makes them work anywhere inside this
    // console.
    for (AnAction action : group.getChildActionsOrStubs()) {
      action.registerCustomShortcutSet(action.getShortcutSet(), getUi().getComponent());
    }

    return group;
  }


  /**
   * Supplies the query-language model with this unit's single facet and its mappings. Mappings are
   * processed only while the facet is still registered and the unit element exists and is valid,
   * so otherwise the processor is never called.
   */
  public static class MyAbstractQlModel extends AbstractQlModel {
    private final PersistenceFacet myFacet;
    private final PersistencePackagePointer myUnitFile;
    private final boolean myHibernate;

    public MyAbstractQlModel(Project project, PersistencePackagePointer unitFile,
                             final boolean hibernate) {
      super(project);
      myHibernate = hibernate;
      myFacet = unitFile.getPersistenceFacet();
      myUnitFile = unitFile;
    }

    @Override
    protected void processPersistenceMappings(PairProcessor<PersistenceMappings, PersistenceModelBrowser> processor) {
      if (FacetUtil.isRegistered((Facet)myFacet)) {
        PersistencePackage unit = myUnitFile.findElement();
        if (unit != null && unit.isValid()) {
          final PersistenceMappings entityMappings = myFacet.getEntityMappings(unit);
          PersistenceModelBrowser browser = PersistenceCommonUtil.createFacetAndUnitModelBrowser(myFacet, unit, null);
          processor.process(entityMappings, browser);
        }
      }
    }

    @Override
    protected boolean isHibernate() {
      return myHibernate;
    }

    @NotNull
    @Override
    protected List<? extends PersistenceFacet> getPersistenceFacets() {
      return Collections.singletonList(myFacet);
    }
  }

  /**
   * Appears selected while the engine has work in progress.
   */
  private class RunAction extends DumbAwareAction implements Toggleable {
    public RunAction() {
      super(null, null, AllIcons.Actions.Execute);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      // Nothing runs unless beforeExecuteQueries allows it; the queries are then copied to the
      // output with markup before being executed.
      if (beforeExecuteQueries(myScriptModel)) {
        copyQueriesToOutputWithMarkup(myScriptModel, getLanguageConsole().getCurrentEditor(), null);
        executeQueries(getLanguageConsole().getCurrentEditor(), myScriptModel);
        // Selecting the whole input afterwards lets the next typed query replace the previous one.
        getLanguageConsole().getConsoleEditor().getSelectionModel().setSelection(0, getLanguageConsole().getEditorDocument().getTextLength());
      }
    }

    @Override
    public void update(AnActionEvent e) {
      boolean enabled = !StringUtil.isEmptyOrSpaces(getLanguageConsole().getEditorDocument().getText());
      e.getPresentation().setEnabled(enabled);
      e.getPresentation().putClientProperty(Toggleable.SELECTED_PROPERTY, getEngine().getBusyCount() > 0);
    }
  }

  public class JpaOutputHandler extends MyOutputHandler {
    private SyntaxHighlighter myHighlighter;

    public JpaOutputHandler() {
    }

    /**
     * Without a highlighter the text is printed as given followed by one newline. With a
     * highlighter, blank SQL prints only a single newline, while other SQL is trimmed, highlighted
     * and followed by two newlines.
     */
    public void printSql(@Nullable final String sql) {
      if (myHighlighter == null) {
        print(sql);
      }
      else if (StringUtil.isEmptyOrSpaces(sql)) {
      }
      else {
        ConsoleViewUtil.printWithHighlighting(getConsoleView(), sql.trim(), myHighlighter);
        newLine();
      }
      newLine();
    }

    public void initHighlighter(@NotNull LocalDataSource dataSource) {
      // If no dialect can be guessed, the generic dialect's SQL language is used for highlighting.
      final DatabaseDialect databaseDialect = dataSource != null ? DbImplUtil.guessDatabaseDialect(dataSource) : null;
      final Language dialect = DbSqlUtil.getSqlDialect(ObjectUtils.notNull(databaseDialect, GenericDialect.INSTANCE));
      myHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(dialect, null, null);
    }
  }
}
