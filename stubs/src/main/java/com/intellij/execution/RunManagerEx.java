// Stand-in for the IDE host: the run configurations of a project, kept in a list in memory; the project hears of each
// one added.
package com.intellij.execution;

import com.intellij.execution.configuration.ConfigurationFactoryEx;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RunManagerEx extends RunManager {
  private static final Map<Project, RunManagerEx> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final List<RunnerAndConfigurationSettings> mySettings = new ArrayList<>();
  private RunnerAndConfigurationSettings mySelected;

  private RunManagerEx(Project project) {
    myProject = project;
  }

  public static RunManagerEx getInstanceEx(Project project) {
    return ourInstances.computeIfAbsent(project, RunManagerEx::new);
  }

  /** A new configuration from the factory's template, not yet added. */
  public RunnerAndConfigurationSettings createRunConfiguration(String name, ConfigurationFactory factory) {
    RunConfiguration configuration = factory.createConfiguration(name, factory.createTemplateConfiguration(myProject));
    if (factory instanceof ConfigurationFactoryEx) {
      ((ConfigurationFactoryEx<?>)factory).onNewConfigurationCreated(configuration);
    }
    return new Settings(configuration, factory);
  }

  /**
   * The shared flag is ignored and nothing is written anywhere: configurations live only in this
   * list for the life of the manager, whereas the host stores shared ones with the project's
   * files.
   */
  public void addConfiguration(RunnerAndConfigurationSettings settings, boolean shared) {
    if (mySettings.contains(settings)) return;
    mySettings.add(settings);
    myProject.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationAdded(settings);
  }

  @Override
  public List<RunnerAndConfigurationSettings> getAllSettings() {
    return new ArrayList<>(mySettings);
  }

  public void setActiveConfiguration(RunnerAndConfigurationSettings settings) {
    mySelected = settings;
  }

  public RunnerAndConfigurationSettings getSelectedConfiguration() {
    return mySelected;
  }

  /** The configurations ordered by type, then by name. */
  public List<RunnerAndConfigurationSettings> getSortedConfigurations() {
    List<RunnerAndConfigurationSettings> result = new ArrayList<>(mySettings);
    result.sort(Comparator.comparing((RunnerAndConfigurationSettings s) -> s.getType().getId()).thenComparing(RunnerAndConfigurationSettings::getName));
    return result;
  }

  private static final class Settings implements RunnerAndConfigurationSettings {
    private final RunConfiguration myConfiguration;
    private final ConfigurationFactory myFactory;

    Settings(RunConfiguration configuration, ConfigurationFactory factory) {
      myConfiguration = configuration;
      myFactory = factory;
    }

    @Override
    public RunConfiguration getConfiguration() {
      return myConfiguration;
    }

    @Override
    public ConfigurationType getType() {
      return myFactory.getType();
    }

    @Override
    public String getName() {
      return myConfiguration.getName();
    }
  }
}
