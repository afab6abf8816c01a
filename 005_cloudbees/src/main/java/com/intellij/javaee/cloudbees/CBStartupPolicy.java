package com.intellij.javaee.cloudbees;

import com.intellij.execution.configurations.JavaParameters;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;
import com.intellij.util.PathUtil;

import org.jetbrains.annotations.NonNls;

/**
 * Starts the local CloudBees server on the model's HTTP and JNDI (admin) ports. In this build the server is the small
 * replacement in stubs/, found beside the plug-in's classes.
 */
public class CBStartupPolicy implements JavaCommandLineStartupPolicy {
  @NonNls private static final String SERVER_MAIN_CLASS = "stubs.cloudbees.CloudBeesLocalServer";

  public JavaParameters createCommandLine(CommonModel commonModel) {
    CBLocalModel model = (CBLocalModel)commonModel.getServerModel();
    JavaParameters parameters = new JavaParameters();
    parameters.getClassPath().add(PathUtil.getJarPathForClass(CBStartupPolicy.class));
    parameters.setMainClass(SERVER_MAIN_CLASS);
    parameters.getProgramParametersList().add(String.valueOf(model.HTTP_PORT_X));
    parameters.getProgramParametersList().add(String.valueOf(model.JNDI_PORT));
    return parameters;
  }
}
