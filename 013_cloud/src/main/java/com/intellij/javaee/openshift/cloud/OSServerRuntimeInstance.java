/*
 * Runtime connection to an OpenShift server that loads the agent implementation by class name from
 * a specifics jar. Every agent call it makes after connecting goes through the agent task
 * executor. It derives deployment names with the same underscore-stripping provider as the
 * deployment configuration, connects the agent, uploads SSH keys and queries domains. Results come
 * back as the values computed on the executor.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.OSCloudAgent;
import com.intellij.javaee.openshift.agent.cloud.OSCloudAgentConfig;
import com.intellij.javaee.openshift.agent.cloud.OSDomainConfiguration;
import com.intellij.openapi.util.Computable;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;
import com.intellij.remoteServer.util.CloudServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.remoteServer.util.ssh.SshKeyAwareServerRuntime;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.xerces.jaxp.datatype.DatatypeFactoryImpl;
import org.jetbrains.annotations.NotNull;

public class OSServerRuntimeInstance
    extends CloudMultiSourceServerRuntimeInstance<OSDeploymentConfiguration, OSCloudAgentConfig, OSCloudAgent, OSCloudConfiguration>
    implements SshKeyAwareServerRuntime {

    private static final String SPECIFICS_MODULE_NAME = "OpenShiftSrv";
    private static final String SPECIFICS_JAR_PATH = "specifics/openShiftSpecifics.jar";

    private final RemoteServer<OSCloudConfiguration> myServer;

    public OSServerRuntimeInstance(RemoteServer<OSCloudConfiguration> server,
                                   ServerTaskExecutor asyncTasksExecutor,
                                   List<File> classpath) throws Exception {
        // Passes the cloud type, server configuration, executor and classpath, a list holding the
        // xerces DatatypeFactoryImpl class, the specifics module name and jar path, the agent
        // interface, and the implementation class name.
        super(OSCloudType.getInstance(), server.getConfiguration(), asyncTasksExecutor, classpath, Arrays.<Class<?>>asList(DatatypeFactoryImpl.class),
              SPECIFICS_MODULE_NAME, SPECIFICS_JAR_PATH, OSCloudAgent.class, "com.intellij.javaee.openshift.agent.cloud.OSCloudAgentImpl");
        myServer = server;
    }

    @NotNull
    @Override
    public String getDeploymentName(@NotNull DeploymentSource deploymentSource) {
        // Same provider as the configuration, so runtime and configuration agree: "my_app" becomes
        // "myapp" in both.
        return OSDeploymentConfiguration.DEPLOYMENT_NAME_PROVIDER.getDeploymentName(deploymentSource);
    }

    @Override
    protected void doConnect(OSCloudConfiguration configuration, final CloudAgentLogger logger) {
        // Hands the agent the executor along with the configuration and logger.
        getAgent().connect(configuration, getAgentTaskExecutor(), logger);
    }

    @Override
    public void addSshKey(final File sshKey) throws ServerRuntimeException {
        // The key upload runs on the agent executor; failures surface through execute's
        // ServerRuntimeException.
        getAgentTaskExecutor().execute(
            new Computable<Void>() {
                @Override
                public Void compute() {
                    getAgent().addSshKeyFile(sshKey);
                    return null;
                }
            }
        );
    }

    @Override
    public CloudServerRuntimeInstance asCloudServerRuntime() {
        // This instance serves as its own cloud server runtime.
        return this;
    }

    @Override
    public RemoteServer getServer() {
        // Returns the server given to the constructor.
        return myServer;
    }

    public String[] getAvailableDomains() throws ServerRuntimeException {
        // Returns the domain names the agent computes on its executor.
        return getAgentTaskExecutor().execute(new Computable<String[]>() {
            @Override
            public String[] compute() {
                return getAgent().getAvailableDomains();
            }
        });
    }

    public OSDomainConfiguration getConfigurationDomain() throws ServerRuntimeException {
        // Returns the domain configuration the agent computes on its executor.
        return getAgentTaskExecutor().execute(new Computable<OSDomainConfiguration>() {
            @Override
            public OSDomainConfiguration compute() {
                return getAgent().getConfigurationDomain();
            }
        });
    }
}
