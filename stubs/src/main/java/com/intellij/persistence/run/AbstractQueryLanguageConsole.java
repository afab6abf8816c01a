// Stand-in for the IDE host: a query console over an engine. It has an input in the query language, an output view
// and a layout, a tab in the console tool window (closing it disposes the console and its engine), and runs each
// statement of a script model through the subclass.
package com.intellij.persistence.run;

import com.intellij.database.console.AbstractEngine;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.script.ScriptModel;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;

public abstract class AbstractQueryLanguageConsole<T extends AbstractEngine> implements Disposable, DataRequest.Owner {
  private static final ContentManager ourToolWindow = new ContentManager();
  private final Project myProject;
  private final String myTitle;
  private final T myEngine;
  private final LanguageConsoleView myLanguageConsole;
  private final ConsoleView myConsoleView = new ConsoleView();
  private final RunnerLayoutUi myUi = new RunnerLayoutUi();
  private Content myContent;
  protected ScriptModel<?> myScriptModel;
  protected final ParametersPanel myParamPanel = new ParametersPanel();

  protected AbstractQueryLanguageConsole(Project project, String title, Language language, T engine) {
    myProject = project;
    myTitle = title;
    myEngine = engine;
    myLanguageConsole = new LanguageConsoleView(project, title, language);
  }

  protected abstract void buildConsoleUi(boolean addTabAfterExecution);

  protected abstract void executeQueryInner(int queryIdx, ScriptModel model);

  protected abstract boolean isConsoleActive();

  public T getEngine() {
    return myEngine;
  }

  public Project getProject() {
    return myProject;
  }

  public String getTitle() {
    return myTitle;
  }

  public Icon getToolWindowIcon() {
    return AllIcons.Debugger.Console;
  }

  public LanguageConsoleView getLanguageConsole() {
    return myLanguageConsole;
  }

  public ConsoleView getConsoleView() {
    return myConsoleView;
  }

  public RunnerLayoutUi getUi() {
    return myUi;
  }

  public Content getContent() {
    return myContent;
  }

  /** Opens the console's tab (its UI built the first time). */
  public void showConsole(boolean focus) {
    // The focus argument is ignored here; the tab is only added, never selected or focused.
    if (myContent == null) {
      myContent = new Content(ourToolWindow);
      Disposer.register(myContent, this);
      buildConsoleUi(true);
      ourToolWindow.addContent(myContent);
    }
  }

  protected void initScriptModel(ScriptModel<?> model) {
    myScriptModel = model;
  }

  /** The action that shows or hides the parameters panel. */
  protected AnAction initParameterView() {
    // Unlike the IDE's, this action does nothing here and shows no parameters panel.
    return new AnAction() {
      @Override
      public void actionPerformed(AnActionEvent e) {
      }
    };
  }

  public void calcData(DataKey key, DataSink sink) {
  }

  public boolean beforeExecuteQueries(ScriptModel<?> model) {
    return model.statements().hasNext();
  }

  public void copyQueriesToOutputWithMarkup(ScriptModel<?> model, Editor editor, Object markup) {
    for (ScriptModel.StatementIt<?> it = model.statements(); it.hasNext(); ) {
      myConsoleView.print("> " + it.next().text() + "\n", ConsoleViewContentType.USER_INPUT);
    }
  }

  public void executeQueries(Editor editor, ScriptModel<?> model) {
    int count = 0;
    for (ScriptModel.StatementIt<?> it = model.statements(); it.hasNext(); it.next()) count++;
    for (int i = 0; i < count; i++) executeQueryInner(i, model);
  }

  @Override
  public void dispose() {
  }

  /** The values typed for the parameters; the stand-in has no fields, so the script model's values stand. */
  public static class ParametersPanel {
    public void commit() {
    }
  }

  /** Prints what the engine reports into the console's output. */
  public class MyOutputHandler implements DataAuditor {
    public void print(String text) {
      myConsoleView.print(String.valueOf(text), ConsoleViewContentType.NORMAL_OUTPUT);
    }

    public void newLine() {
      myConsoleView.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
    }

    @Override
    public void print(DataRequest.Context context, String message) {
      print(message);
      newLine();
    }

    @Override
    public void error(DataRequest.Context context, String message, Throwable t) {
      myConsoleView.print((message != null ? message : String.valueOf(t)) + "\n", ConsoleViewContentType.ERROR_OUTPUT);
    }

    @Override
    public void updateCountReceived(DataRequest.Context context, int updateCount) {
      print(context, updateCount + " row(s) affected");
    }

    @Override
    public void fetchFinished(DataRequest.Context context, int resultSetIndex, int rowCount) {
      print(context, rowCount + " row(s) retrieved");
    }
  }
}
