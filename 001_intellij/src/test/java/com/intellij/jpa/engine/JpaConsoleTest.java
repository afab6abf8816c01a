/*
 * Checks the JPA console end to end. A fixture supplies a project and a persistence unit, a
 * connection is opened for one run configuration, and seed SQL is written into that connection's
 * persistence root. Queries typed into the console are then run through toolbar actions or
 * executeQueries. Each run is followed by waitForEngine, so the result grid and console text are
 * read only after the engine's busy count drops. The second test opens the same kind of console
 * through the persistence console provider extension. Closing the console, by its last toolbar
 * action or by disposing its content, is expected to leave no active consoles.
 */
package com.intellij.jpa.engine;

import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.jpa.JpaConsoleProvider;
import com.intellij.jpa.remote.JpaFacade;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Disposer;
import com.intellij.persistence.PersistenceDataKeys;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class JpaConsoleTest {
  /**
   * JUnit injects a fresh temporary directory per test; each fixture builds its project files
   * under it.
   */
  @TempDir File dir;

  @Test
  void consoleRunsWhatIsTypedInTheUnitsJvm() throws Exception {
    JpaConsoleFixture fixture = new JpaConsoleFixture(dir);
    // The same configuration object goes to both the connection manager and the console builder,
    // so both calls work with one configuration for the unit.
    ConsoleRunConfiguration configuration = new ConsoleRunConfiguration(fixture.f.project, "-Xmx128m");
    JpaFacade facade = JpaConnectionManager.getInstance(fixture.f.project).getConnection(fixture.unitFile, configuration);
    // The seed file sits in META-INF under the facade's persistence root and is written before the
    // console is built; the rows pen/3 and book/12 expected below come from this insert.
    File metaInf = new File(facade.getPersistenceRoot(), "META-INF");
    metaInf.mkdirs();
    Files.writeString(new File(metaInf, "data.sql").toPath(), "insert into Product(id, name, price) values (1, 'pen', 3), (2, 'book', 12)\n");

    JpaConsole console = JpaConsole.newConsole(fixture.unitFile).withRunConfiguration(configuration).build();
    console.showConsole(true);
    // Showing the console registers it as the project's only active console.
    assertEquals(List.of(console), JpaConsole.getActiveConsoles(fixture.f.project));
    // The toolbar is read from the first content's action group and is used by index. Action 0
    // runs the input, actions 1 and 2 are expected to print the generated SQL and the create-table
    // DDL, and the last action closes the console.
    List<AnAction> toolbar = ((DefaultActionGroup)console.getUi().getContentManager().getContents().get(0).getActions()).getChildActions();

    console.getLanguageConsole().setInputText("select p.name, p.price from Product p where p.price > 2 order by p.id");
    // Actions are invoked directly with a bare event; the query runs on the engine, so
    // waitForEngine has to come before any result is read.
    toolbar.get(0).actionPerformed(new AnActionEvent());
    waitForEngine(console);
    ConsoleDataHandler grid = (ConsoleDataHandler)console.getTabularDataHandler();
    // Column names are the select expressions exactly as typed. Both rows pass price > 2 (3 and
    // 12), and order by p.id gives pen before book.
    assertEquals("p.name p.price", Arrays.stream(grid.columns).map(column -> column.name).collect(Collectors.joining(" ")));
    assertEquals("[pen, 3] [book, 12]", grid.rows.stream().map(row -> Arrays.toString(row.values)).collect(Collectors.joining(" ")));
    assertTrue(console.getConsoleView().getText().contains("2 row(s) retrieved"), console.getConsoleView().getText());

    console.getLanguageConsole().setInputText("update Product p set p.price = p.price + 1 where p.name = :name and p.price < ?1");
    // Parameters are supplied through a QlScriptModel on the console's file and passed to
    // executeQueries instead of a toolbar action. Both the named form (":name") and the positional
    // form ("?1") are filled.
    QlScriptModel model = new QlScriptModel(console.getLanguageConsole().getFile());
    model.parameterValues.put(":name", "pen");
    model.parameterValues.put("?1", "10");
    console.executeQueries(console.getLanguageConsole().getCurrentEditor(), model);
    waitForEngine(console);
    // Only pen matches both conditions (name pen, price 3 < 10), so one row is affected and its
    // price becomes 4.
    assertTrue(console.getConsoleView().getText().contains("1 row(s) affected"), console.getConsoleView().getText());

    // Price 4 exists only because the update above raised pen from 3 to 4, so this step depends on
    // the order of the earlier ones.
    console.getLanguageConsole().setInputText("select p from Product p where p.price = 4");
    toolbar.get(1).actionPerformed(new AnActionEvent());
    toolbar.get(2).actionPerformed(new AnActionEvent());
    waitForEngine(console);
    String output = console.getConsoleView().getText().toLowerCase();
    // Lowercasing makes the match case-insensitive, and (?s) lets .* span lines. The expected
    // order is the echoed query after "> ", then a generated select, then a create table
    // statement.
    assertTrue(output.matches("(?s).*> select p from product p where p.price = 4\nselect .* from product .*\n.*create table product .*"), output);

    console.getLanguageConsole().setInputText("select p from Nowhere p");
    toolbar.get(0).actionPerformed(new AnActionEvent());
    waitForEngine(console);
    // An unmapped entity name is expected to end the output with the error message and the query
    // in brackets.
    assertTrue(console.getConsoleView().getText().endsWith("\nNowhere is not mapped [select p from Nowhere p]\n"), console.getConsoleView().getText());

    toolbar.get(toolbar.size() - 1).actionPerformed(new AnActionEvent());
    assertEquals(List.of(), JpaConsole.getActiveConsoles(fixture.f.project));
    // Closing also releases the connection manager's active configurations for the unit.
    assertEquals(List.of(), JpaConnectionManager.getInstance(fixture.f.project).getActiveConfigurations(fixture.unitFile));
  }

  @Test
  void providerOpensTheUnitsConsole() throws Exception {
    JpaConsoleFixture fixture = new JpaConsoleFixture(dir);
    // The provider is picked by class from all extensions of the named extension point.
    PersistenceConsoleProvider provider = ExtensionPointName.<PersistenceConsoleProvider>create("com.intellij.persistenceConsoleProvider")
      .findExtension(JpaConsoleProvider.class);
    Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), fixture.f.project, PersistenceDataKeys.PERSISTENCE_FACET.getName(), fixture.facet,
                                      PersistenceDataKeys.PERSISTENCE_UNIT.getName(), fixture.facet.getPersistenceUnits().get(0));
    // The DataContext is a method reference to Map.get, so any key not in the map yields null.
    DataContext context = data::get;
    assertTrue(provider.hasRunners(context));
    List<PersistenceConsoleProvider.Runner> runners = provider.getRunners(context);
    assertEquals(List.of("JPA Console"), runners.stream().map(PersistenceConsoleProvider.Runner::getDisplayName).toList());
    runners.get(0).run();
    JpaConsole console = JpaConsole.getActiveConsoles(fixture.f.project).get(0);
    assertEquals(fixture.unitFile, console.getTarget());
    // A second getRunners call returns two runners, and only the second reports an already running
    // console.
    assertEquals(List.of(false, true), provider.getRunners(context).stream().map(PersistenceConsoleProvider.Runner::isAlreadyRunning).toList());
    // Disposing only the console's content is enough to drop the console from the active list.
    Disposer.dispose(console.getContent());
    assertEquals(List.of(), JpaConsole.getActiveConsoles(fixture.f.project));
  }

  /**
   * Polls every 50 ms until the engine's busy count reaches zero or 60 s pass. On timeout it
   * returns without failing, so a stuck engine shows up as a failing assert afterwards.
   */
  private static void waitForEngine(JpaConsole console) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 60_000; console.getEngine().getBusyCount() > 0 && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
    }
  }
}
