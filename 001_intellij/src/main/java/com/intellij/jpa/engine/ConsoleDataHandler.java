package com.intellij.jpa.engine;

import com.intellij.openapi.project.Project;
import com.intellij.persistence.run.TableTabularDataHandler;

/** The result grid of a JPA console: the rows the console's engine pages in. */
public class ConsoleDataHandler extends TableTabularDataHandler {
  public ConsoleDataHandler(JpaConsoleBase<?> console, Project project, JpaEngineBase engine) {
    super(project);
  }
}
