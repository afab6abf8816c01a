/*
 * Supplies the deployment sources offered for OpenShift 3: one for each JSON file in the project
 * that parses as a template, followed by the single server-template source. Template discovery
 * queries the filename index inside a read action and parses each JSON file with Jackson. Only
 * files whose kind is exactly "Template" are kept. Creating a deployment runtime through this
 * provider is not supported and always throws.
 */
package com.intellij.javaee.openshift.cloud;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.intellij.javaee.openshift.cloud.deploymentSource.OS3LocalTemplateDeploymentSource;
import com.intellij.javaee.openshift.cloud.deploymentSource.OS3ServerTemplateDeploymentSourceType;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.CloudDeploymentRuntime;
import com.intellij.remoteServer.util.CloudDeploymentRuntimeProvider;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OS3TemplateRuntimeProvider implements CloudDeploymentRuntimeProvider {

  private static final Logger LOG = Logger.getInstance(OS3TemplateRuntimeProvider.class);
  /**
   * The extension is given without a dot, which is the form FilenameIndex.getAllFilesByExt takes.
   */
  private static final String TEMPLATE_EXT = "json";


  @Override
  public ServerType<?> getServerType() {
    return OS3CloudType.getInstance();
  }

  @Override
  public Collection<DeploymentSource> getDeploymentSources(Project project) {
    List<DeploymentSource> result = new ArrayList<>();
    // Local template sources come first, one per discovered file; the server-template source is
    // always appended last.
    result.addAll(ContainerUtil.map(getLocalTemplateFiles(project), file -> new OS3LocalTemplateDeploymentSource(project, file)));
    result.add(OS3ServerTemplateDeploymentSourceType.getInstance().getDeploymentSource());
    return result;
  }

  @Override
  public CloudDeploymentRuntime createDeploymentRuntime(DeploymentSource source,
                                                        CloudMultiSourceServerRuntimeInstance serverRuntime,
                                                        DeploymentTask<? extends CloudDeploymentNameConfiguration> deploymentTask,
                                                        DeploymentLogManager logManager) {
    // This provider never builds runtimes, so every call throws.
    throw new UnsupportedOperationException();
  }

  @NotNull
  public static Collection<File> getLocalTemplateFiles(@NotNull final Project project) {
    // Index queries and virtual file reads must run inside a read action, so the whole scan runs
    // in one.
    return ReadAction.compute(() -> {
      Collection<VirtualFile> jsonFiles = FilenameIndex.getAllFilesByExt(project, TEMPLATE_EXT);
      Collection<File> result = new ArrayList<>();

      // The reader is created only when the first readable JSON file is parsed, and is then
      // reused. A project with no JSON files never builds an ObjectMapper.
      NotNullLazyValue<ObjectReader> jsonReader = NotNullLazyValue.createValue(() -> new ObjectMapper().readerFor(OS3JsonTemplate.class));
      jsonFiles.stream().filter(jsonFile -> jsonFile != null).forEach(jsonFile -> {
        try {
          InputStream stream = jsonFile.getInputStream();
          if (stream != null) {
            OS3JsonTemplate template = jsonReader.getValue().readValue(stream);
            // The comparison is case-sensitive, and a null kind compares unequal. A file with kind
            // "List", or with no kind at all, is skipped.
            if (template != null && StringUtil.equals(template.getKind(), "Template")) {
              result.add(VfsUtilCore.virtualToIoFile(jsonFile));
            }
          }
        }
        catch (IOException e) {
          // Jackson parse errors are IOExceptions, so a malformed JSON file is logged at info
          // level and skipped, and the scan goes on with the remaining files.
          LOG.info(e);
        }
      });

      return result;
    });
  }
}
