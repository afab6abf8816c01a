// Stand-in for the IDE host: creates a cloud agent by its class name, in a class loader over the client libraries,
// the jars of the common classes and the specifics jar (when it is beside the plug-in's jar; else the specifics module's
// output folder there, when there is one); the caller reaches it
// through the agent interface, and each call runs on the caller's thread.
package com.intellij.remoteServer.agent;

import com.intellij.util.PathUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class RemoteAgentManager {
  private static final RemoteAgentManager INSTANCE = new RemoteAgentManager();

  public static RemoteAgentManager getInstance() {
    return INSTANCE;
  }

  public RemoteAgentProxyFactory createReflectiveThreadProxyFactory(ClassLoader callerClassLoader) {
    return new RemoteAgentProxyFactory() {
      public <T> T createProxy(List<File> classPath, Class<T> agentInterface, String agentClassName) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (File file : classPath) urls.add(file.toURI().toURL());
        Object agent = Class.forName(agentClassName, true, new URLClassLoader(urls.toArray(new URL[0]), callerClassLoader))
          .getDeclaredConstructor().newInstance();
        return agentInterface.cast(Proxy.newProxyInstance(agentInterface.getClassLoader(), new Class<?>[]{agentInterface}, (proxy, method, args) -> {
          try {
            return method.invoke(agent, args);
          }
          catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }));
      }
    };
  }

  /** @param commonJarClasses classes whose jars or folders the agent needs, or such jars themselves */
  public <T> T createAgent(RemoteAgentProxyFactory agentProxyFactory,
                           List<File> instanceLibraries,
                           List<?> commonJarClasses,
                           String specificsRuntimeModuleName,
                           String specificsBuildJarPath,
                           Class<T> agentInterface,
                           String agentClassName,
                           Class<?> pluginClass) throws Exception {
    List<File> classPath = new ArrayList<>(instanceLibraries);
    for (Object common : commonJarClasses) {
      classPath.add(common instanceof Class ? new File(PathUtil.getJarPathForClass((Class<?>)common)) : (File)common);
    }
    File pluginDir = new File(PathUtil.getJarPathForClass(pluginClass)).getParentFile();
    File specificsJar = new File(pluginDir, specificsBuildJarPath);
    File specificsModule = new File(pluginDir, specificsRuntimeModuleName);
    if (specificsJar.isFile()) classPath.add(specificsJar);
    else if (specificsModule.isDirectory()) classPath.add(specificsModule);
    return agentProxyFactory.createProxy(classPath, agentInterface, agentClassName);
  }
}
