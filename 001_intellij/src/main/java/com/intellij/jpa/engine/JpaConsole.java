package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JPA console of a persistence unit: queries in the facet's query language, run by a JpaEngine in the unit's
 * console JVM. A console is active from when it is shown until it is closed.
 */
public class JpaConsole extends JpaConsoleBase<JpaEngine> {
  private static final List<JpaConsole> ourActiveConsoles = new CopyOnWriteArrayList<>();

  private JpaConsole(JpaEngine engine, String query) {
    super(engine, "JpaConsole", engine.getUnitFile().getPersistenceFacet().getQlLanguage(), query);
  }

  public static List<JpaConsole> getActiveConsoles(Project project) {
    List<JpaConsole> result = new ArrayList<>();
    for (JpaConsole console : ourActiveConsoles) {
      if (console.getProject() == project) result.add(console);
    }
    return result;
  }

  public static Builder newConsole(PersistencePackagePointer unitFile) {
    return new Builder(unitFile);
  }

  /** The unit the console runs queries for. */
  public PersistencePackagePointer getTarget() {
    return getUnitFile();
  }

  @Override
  protected String getHelpID() {
    return "reference.jpa.console";
  }

  @Override
  public void showConsole(boolean focus) {
    if (!ourActiveConsoles.contains(this)) {
      ourActiveConsoles.add(this);
      Disposer.register(this, () -> ourActiveConsoles.remove(this));
    }
    super.showConsole(focus);
  }

  public static class Builder {
    private final PersistencePackagePointer myUnitFile;
    private ConsoleRunConfiguration myConfiguration;
    private String myQuery;

    private Builder(PersistencePackagePointer unitFile) {
      myUnitFile = unitFile;
    }

    public Builder withRunConfiguration(ConsoleRunConfiguration configuration) {
      myConfiguration = configuration;
      return this;
    }

    public Builder withQuery(String query) {
      myQuery = query;
      return this;
    }

    /** The console with its engine, the engine's results going to the console's grid. */
    public JpaConsole build() {
      DataBus.Producing messageBus = new DataBus.Producing();
      JpaConsole console = new JpaConsole(new JpaEngine(messageBus, myUnitFile, myConfiguration), myQuery);
      messageBus.consumer = console.getTabularDataHandler();
      return console;
    }
  }
}
