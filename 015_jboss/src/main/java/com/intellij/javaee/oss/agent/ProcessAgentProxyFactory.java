/*
 * Starts the agent JVM and joins it to a proxy of the agent interface. createAgentProxy assembles
 * the java command and starts the process. Connection then writes each proxy call as a Call and
 * takes the reply from a queue that its daemon reader thread fills. The same reader runs each
 * CallbackCall on the callback object registered under its id when an argument was sent.
 */
package com.intellij.javaee.oss.agent;

import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the agent in a JVM of its own ({@link ProcessAgentMain}), on the JDK {@link #getJdk()} gives (the IDE's when none). Calls
 * through the proxy go to that process and wait for its reply; callbacks passed to the agent are called back here. The process ends
 * after the agent's {@code destroy}. With {@link #forceDynamicClasspath()} the agent's class path is not put on the command line but
 * given to the process, which loads it itself.
 */
public abstract class ProcessAgentProxyFactory implements AgentProxyFactory {
  private static final Logger LOG = Logger.getInstance(ProcessAgentProxyFactory.class);
  /**
   * After a call with this name, the proxy closes the process's input and stops the process.
   */
  private static final String DESTROY_METHOD = "destroy";

  /**
   * The server instance is not used here.
   */
  protected ProcessAgentProxyFactory(JavaeeServerInstance serverInstance) {
  }

  /**
   * @return the JDK the agent runs on; null for the one the IDE runs on
   */
  protected abstract Sdk getJdk();

  protected boolean forceDynamicClasspath() {
    return false;
  }

  public <T> T createAgentProxy(List<File> classPath, Class<T> agentInterface, String agentClassName) throws Exception {
    Sdk jdk = getJdk();
    // java.home is the home of the JVM running this code.
    String javaHome = jdk == null ? System.getProperty("java.home") : jdk.getHomePath();
    List<String> pluginPath = new ArrayList<String>();
    // The launcher needs ProcessAgentMain's jar and the agent interface's root, which is added
    // only when it differs from the first.
    pluginPath.add(PathUtil.getJarPathForClass(ProcessAgentMain.class));
    String interfaceRoot = PathUtil.getJarPathForClass(agentInterface);
    if (!pluginPath.contains(interfaceRoot)) pluginPath.add(interfaceRoot);
    List<String> agentPath = new ArrayList<String>();
    for (File file : classPath) {
      agentPath.add(file.getAbsolutePath());
    }
    List<String> command = new ArrayList<String>();
    command.add(new File(new File(javaHome, "bin"), "java").getPath());
    command.add("-cp");
    // In dynamic mode, the agent's class path goes to ProcessAgentMain as its second argument, and
    // ProcessAgentMain loads it in a URLClassLoader of its own; otherwise it is appended to -cp.
    if (forceDynamicClasspath()) {
      command.add(String.join(File.pathSeparator, pluginPath));
      command.add(ProcessAgentMain.class.getName());
      command.add(agentClassName);
      command.add(String.join(File.pathSeparator, agentPath));
    }
    else {
      pluginPath.addAll(agentPath);
      command.add(String.join(File.pathSeparator, pluginPath));
      command.add(ProcessAgentMain.class.getName());
      command.add(agentClassName);
    }
    // Standard output carries only protocol messages, since ProcessAgentMain sends what the agent
    // prints to standard error, and that stream is passed on to this process's error output.
    Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    return agentInterface.cast(new Connection(process).createProxy(agentInterface));
  }

  private static final class Connection {
    private final Process myProcess;
    private final ObjectOutputStream myOut;
    /**
     * call is synchronized, so at most one call waits here at a time, and the next reply taken
     * belongs to it.
     */
    private final BlockingQueue<ProcessAgentProtocol.Reply> myReplies = new LinkedBlockingQueue<ProcessAgentProtocol.Reply>();
    /**
     * Callbacks by the id their CallbackRef carries; the reader thread reads this map while calls
     * add to it.
     */
    private final Map<Integer, Object> myCallbacks = new ConcurrentHashMap<Integer, Object>();
    private final AtomicInteger myNextCallbackId = new AtomicInteger();

    private Connection(Process process) throws IOException {
      myProcess = process;
      // Each side writes and flushes its stream header before opening its input, because the
      // ObjectInputStream constructor blocks until the other side's header arrives;
      // ProcessAgentMain does the same in the same order.
      myOut = new ObjectOutputStream(process.getOutputStream());
      myOut.flush();
      final ObjectInputStream in = new ObjectInputStream(process.getInputStream());
      Thread reader = new Thread(() -> read(in), "agent process reader");
      // A daemon thread, so a reader left blocked on the stream does not keep the JVM alive.
      reader.setDaemon(true);
      reader.start();
    }

    private void read(ObjectInputStream in) {
      try {
        while (true) {
          Object message = in.readObject();
          if (message instanceof ProcessAgentProtocol.Reply) {
            myReplies.add((ProcessAgentProtocol.Reply)message);
          }
          else {
            // Any message that is not a Reply is taken to be a callback call.
            ProcessAgentProtocol.CallbackCall call = (ProcessAgentProtocol.CallbackCall)message;
            Object callback = myCallbacks.get(call.myCallbackId);
            try {
              // A failing callback is logged, and the reader carries on with the next message.
              ProcessAgentProtocol.findMethod(callback.getClass(), call.myCall, getClass().getClassLoader())
                .invoke(callback, call.myCall.myArguments);
            }
            catch (ReflectiveOperationException | RuntimeException e) {
              LOG.error(e);
            }
          }
        }
      }
      catch (IOException | ClassNotFoundException e) {
        // When the stream ends or fails, one failing reply is queued, so a call waiting for its
        // answer gets an IOException instead of blocking.
        myReplies.add(new ProcessAgentProtocol.Reply(null, new IOException("the agent process ended", e)));
      }
    }

    private Object createProxy(Class<?> agentInterface) {
      return Proxy.newProxyInstance(agentInterface.getClassLoader(), new Class<?>[]{agentInterface}, (proxy, method, args) -> {
        if (method.getDeclaringClass() == Object.class) {
          // Object methods are answered here and never sent to the agent.
          return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? hashCode() : toString();
        }
        try {
          return call(method, args);
        }
        finally {
          // Runs even when destroy itself failed; closing the output gives the agent process end
          // of input, which ends its read loop.
          if (DESTROY_METHOD.equals(method.getName())) {
            myOut.close();
            myProcess.destroy();
          }
        }
      });
    }

    /**
     * synchronized keeps the writing of calls and the taking of replies paired, one call at a
     * time.
     */
    private synchronized Object call(Method method, Object[] args) throws Exception {
      Object[] arguments = args == null ? new Object[0] : args.clone();
      for (int i = 0; i < arguments.length; i++) {
        Class<?> callbackInterface = ProcessAgentProtocol.getCallbackInterface(arguments[i]);
        if (callbackInterface != null) {
          // Ids start at 1, and the same callback object passed in two calls is registered twice,
          // under two ids.
          int id = myNextCallbackId.incrementAndGet();
          myCallbacks.put(id, arguments[i]);
          arguments[i] = new ProcessAgentProtocol.CallbackRef(id, callbackInterface.getName());
        }
      }
      ProcessAgentProtocol.write(myOut, new ProcessAgentProtocol.Call(method, arguments));
      ProcessAgentProtocol.Reply reply = myReplies.take();
      // The error is the portable Exception built in the agent process, which carries the remote
      // text and stack.
      if (reply.myError != null) throw reply.myError;
      return reply.myValue;
    }
  }
}
