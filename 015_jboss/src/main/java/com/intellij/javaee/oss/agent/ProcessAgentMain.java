package com.intellij.javaee.oss.agent;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The agent process started by {@link ProcessAgentProxyFactory}: {@code ProcessAgentMain <agent class> [<class path>]}. Creates the
 * agent (over its own class loader when a class path is given), then runs the calls read from standard input one by one and writes
 * each reply to standard output, until the input ends. What the agent prints goes to standard error.
 */
public final class ProcessAgentMain {
  private ProcessAgentMain() {
  }

  public static void main(String[] args) throws Exception {
    PrintStream protocolOut = System.out;
    System.setOut(System.err);
    ClassLoader loader = ProcessAgentMain.class.getClassLoader();
    if (args.length > 1) {
      List<URL> urls = new ArrayList<URL>();
      for (String path : args[1].split(File.pathSeparator)) {
        if (!path.isEmpty()) urls.add(new File(path).toURI().toURL());
      }
      loader = new URLClassLoader(urls.toArray(new URL[0]), loader);
      Thread.currentThread().setContextClassLoader(loader);
    }
    Object agent = Class.forName(args[0], true, loader).getDeclaredConstructor().newInstance();
    ObjectOutputStream out = new ObjectOutputStream(protocolOut);
    out.flush();
    ObjectInputStream in = new ObjectInputStream(System.in);
    while (true) {
      ProcessAgentProtocol.Call call;
      try {
        call = (ProcessAgentProtocol.Call)in.readObject();
      }
      catch (java.io.EOFException e) {
        return;
      }
      Object value = null;
      Exception error = null;
      try {
        Object[] arguments = call.myArguments.clone();
        for (int i = 0; i < arguments.length; i++) {
          if (arguments[i] instanceof ProcessAgentProtocol.CallbackRef) {
            arguments[i] = ProcessAgentProtocol.callbackProxy((ProcessAgentProtocol.CallbackRef)arguments[i], out, loader);
          }
        }
        Method method = ProcessAgentProtocol.findMethod(agent.getClass(), call, loader);
        value = method.invoke(agent, arguments);
      }
      catch (InvocationTargetException e) {
        error = ProcessAgentProtocol.portable(e.getCause());
      }
      catch (Exception e) {
        error = ProcessAgentProtocol.portable(e);
      }
      ProcessAgentProtocol.write(out, new ProcessAgentProtocol.Reply(value, error));
    }
  }
}
