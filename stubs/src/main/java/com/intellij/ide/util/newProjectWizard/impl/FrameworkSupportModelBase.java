// Stand-in for the IDE host: the wizard state, with the library provider the selected frameworks take their libraries from.
package com.intellij.ide.util.newProjectWizard.impl;

import com.intellij.facet.impl.ui.libraries.FrameworkLibraryProvider;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.openapi.project.Project;

public class FrameworkSupportModelBase implements FrameworkSupportModel {
  private final Project myProject;
  private FrameworkLibraryProvider myLibraryProvider;
  private final java.util.Map<String, Object> mySelectedVersions = new java.util.HashMap<>();

  /**
   * Takes only the project; IntelliJ's model also takes a module builder and a libraries
   * container.
   */
  public FrameworkSupportModelBase(Project project) {
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  public FrameworkLibraryProvider getLibraryProvider() {
    return myLibraryProvider;
  }

  public void setLibraryProvider(FrameworkLibraryProvider libraryProvider) {
    myLibraryProvider = libraryProvider;
  }

  @SuppressWarnings("unchecked")
  public <V> V getSelectedVersion(String frameworkOrGroupId) {
    return (V)mySelectedVersions.get(frameworkOrGroupId);
  }

  public void setSelectedVersion(String frameworkOrGroupId, Object version) {
    mySelectedVersions.put(frameworkOrGroupId, version);
  }
}
