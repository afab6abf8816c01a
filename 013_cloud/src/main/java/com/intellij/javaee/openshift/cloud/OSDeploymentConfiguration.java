/*
 * Holds the settings of one OpenShift deployment: a repository path, an optional debug port and a
 * template name, on top of the deployment name kept by the base class. The default deployment name
 * comes from the static provider, which takes the base default name and strips underscores, so
 * other code can derive the same name without a configuration instance.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.impl.util.RepositoryDeploymentConfiguration;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.CloudDeploymentNameProvider;

import org.jetbrains.annotations.NotNull;

public class OSDeploymentConfiguration extends CloudDeploymentNameConfiguration<OSDeploymentConfiguration>
    implements RepositoryDeploymentConfiguration {

    /**
     * replace removes every underscore, not only the first: a base default name of "my_app_1"
     * becomes "myapp1".
     */
    public static final CloudDeploymentNameProvider DEPLOYMENT_NAME_PROVIDER = new CloudDeploymentNameProvider() {
        @NotNull
        @Override
        public String getDeploymentName(@NotNull DeploymentSource deploymentSource) {
            return DEFAULT_NAME_PROVIDER.getDeploymentName(deploymentSource).replace("_", "");
        }
    };

    private String myRepositoryPath;
    /**
     * Null means no port was chosen; OSDeploymentRuntimeBase.getDebugConnectionData then falls
     * back to 8787.
     */
    private Integer myDebugPort;
    private String myTemplateName;

    public String getRepositoryPath() {
        return myRepositoryPath;
    }

    public void setRepositoryPath(String repositoryPath) {
        myRepositoryPath = repositoryPath;
    }

    /**
     * The template an OpenShift v3 deployment creates.
     */
    public String getTemplateName() {
        return myTemplateName;
    }

    public void setTemplateName(String templateName) {
        myTemplateName = templateName;
    }

    public Integer getDebugPort() {
        return myDebugPort;
    }

    public void setDebugPort(Integer debugPort) {
        myDebugPort = debugPort;
    }

    @Override
    protected String getDefaultDeploymentSourceName(DeploymentSource deploymentSource) {
        // Routes the base class's default naming through the underscore-stripping provider.
        return DEPLOYMENT_NAME_PROVIDER.getDeploymentName(deploymentSource);
    }
}
