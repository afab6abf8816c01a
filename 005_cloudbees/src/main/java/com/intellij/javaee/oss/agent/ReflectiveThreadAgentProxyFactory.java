package com.intellij.javaee.oss.agent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLClassLoader;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the agent in this JVM, in its own class loader over the class path (the plug-in's classes come first), on one thread of its
 * own: each call through the proxy runs on that thread, with the agent's class loader as context class loader, and the caller waits
 * for it. The thread ends after the agent's {@code destroy}; so is the class loader closed, unless it comes from a cache, which keeps it
 * for later agents over the same class path.
 */
public class ReflectiveThreadAgentProxyFactory implements AgentProxyFactory {
  private static final String DESTROY_METHOD = "destroy";

  private final AgentClassLoaderCache myCache;
  private final ClassLoader myParent;

  public ReflectiveThreadAgentProxyFactory() {
    this(ReflectiveThreadAgentProxyFactory.class.getClassLoader());
  }

  public ReflectiveThreadAgentProxyFactory(ClassLoader parent) {
    this(null, parent);
  }

  public ReflectiveThreadAgentProxyFactory(AgentClassLoaderCache cache, ClassLoader parent) {
    myCache = cache;
    myParent = parent;
  }

  public <T> T createAgentProxy(List<File> classPath, final Class<T> agentInterface, final String agentClassName) throws Exception {
    final URLClassLoader loader = (myCache != null ? myCache : new AgentClassLoaderCache()).getClassLoader(classPath, myParent);
    final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
      Thread result = new Thread(r, "agent " + agentClassName);
      result.setDaemon(true);
      result.setContextClassLoader(loader);
      return result;
    });
    final Object agent;
    try {
      agent = call(thread, () -> Class.forName(agentClassName, true, loader).getDeclaredConstructor().newInstance());
    }
    catch (Exception e) {
      thread.shutdown();
      close(loader);
      throw e;
    }
    return agentInterface.cast(Proxy.newProxyInstance(agentInterface.getClassLoader(), new Class<?>[]{agentInterface}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return method.invoke(agent, args);
      }
      try {
        return call(thread, () -> invoke(agent, method, args));
      }
      finally {
        if (DESTROY_METHOD.equals(method.getName())) {
          thread.shutdown();
          close(loader);
        }
      }
    }));
  }

  private void close(URLClassLoader loader) throws IOException {
    if (myCache == null) loader.close();
  }

  private static Object invoke(Object agent, Method method, Object[] args) throws Exception {
    try {
      return method.invoke(agent, args);
    }
    catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof Exception) throw (Exception)cause;
      if (cause instanceof Error) throw (Error)cause;
      throw e;
    }
  }

  private static <V> V call(ExecutorService thread, java.util.concurrent.Callable<V> task) throws Exception {
    try {
      return thread.submit(task).get();
    }
    catch (ExecutionException e) {
      Throwable cause = e.getCause();
      if (cause instanceof Exception) throw (Exception)cause;
      if (cause instanceof Error) throw (Error)cause;
      throw e;
    }
  }
}
