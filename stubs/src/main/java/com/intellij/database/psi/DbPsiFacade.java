// Stand-in for the IDE host: the project's data sources by id. None is configured here.
package com.intellij.database.psi;

import com.intellij.openapi.project.Project;

public class DbPsiFacade {
  private static final DbPsiFacade ourInstance = new DbPsiFacade();

  public static DbPsiFacade getInstance(Project project) {
    return ourInstance;
  }

  public DbDataSource findDataSource(String id) {
    return null;
  }
}
