// Stand-in for the IDE host: the project's data sources by id: those the database tools hold
// (com.intellij.persistence.database.psi.DbPsiFacade).
package com.intellij.database.psi;

import com.intellij.openapi.project.Project;

public class DbPsiFacade {
  private final Project myProject;

  private DbPsiFacade(Project project) {
    myProject = project;
  }

  public static DbPsiFacade getInstance(Project project) {
    return new DbPsiFacade(project);
  }

  public DbDataSource findDataSource(String id) {
    return com.intellij.persistence.database.psi.DbPsiFacade.getInstance(myProject).findDataSource(id);
  }
}
