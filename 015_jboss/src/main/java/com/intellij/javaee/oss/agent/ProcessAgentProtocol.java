/*
 * Holds the message types and helpers shared by both ends of the agent connection. Call names a
 * method by its name and parameter type names, so the other side can resolve the method through
 * its own class loader. Reply carries either a value or an error; CallbackRef stands in for a
 * callback argument, and CallbackCall carries a call made on that reference back to the caller.
 * write sends one message under the stream's lock, and callbackProxy turns a reference into a
 * local object that sends a CallbackCall for each call made on it.
 */
package com.intellij.javaee.oss.agent;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The messages between {@link ProcessAgentProxyFactory} and {@link ProcessAgentMain}, Java-serialized over the agent process's
 * standard input and output. An argument that is one of the callback interfaces travels as a reference; calls on it come back as
 * callback calls.
 */
final class ProcessAgentProtocol {
  /**
   * getCallbackInterface checks these in this order, so an argument that implements both
   * interfaces travels as the first one.
   */
  static final Class<?>[] CALLBACK_INTERFACES = {AgentCallback.class, AgentDeploymentCallback.class};

  private ProcessAgentProtocol() {
  }

  static final class Call implements Serializable {
    final String myMethod;
    /**
     * Class.getName names; findMethod turns them back into classes through loadType.
     */
    final String[] myParameterTypes;
    /**
     * Kept as given, without a copy, and written with the call, so each element must be
     * serializable.
     */
    final Object[] myArguments;

    Call(Method method, Object[] arguments) {
      myMethod = method.getName();
      Class<?>[] types = method.getParameterTypes();
      myParameterTypes = new String[types.length];
      for (int i = 0; i < types.length; i++) {
        myParameterTypes[i] = types[i].getName();
      }
      myArguments = arguments;
    }
  }

  static final class CallbackCall implements Serializable {
    final int myCallbackId;
    final Call myCall;

    CallbackCall(int callbackId, Call call) {
      myCallbackId = callbackId;
      myCall = call;
    }
  }

  static final class CallbackRef implements Serializable {
    final int myId;
    final String myInterface;

    CallbackRef(int id, String anInterface) {
      myId = id;
      myInterface = anInterface;
    }
  }

  static final class Reply implements Serializable {
    final Object myValue;
    final Exception myError;

    Reply(Object value, Exception error) {
      myValue = value;
      myError = error;
    }
  }

  /**
   * Returns null for any other argument, null included, since isInstance is false for null.
   */
  static Class<?> getCallbackInterface(Object argument) {
    for (Class<?> anInterface : CALLBACK_INTERFACES) {
      if (anInterface.isInstance(argument)) return anInterface;
    }
    return null;
  }

  /**
   * An exception as it can cross: its text and stack, without causes that may not serialize.
   */
  static Exception portable(Throwable e) {
    // Only the type and message survive, through toString, together with the stack; for example an
    // IllegalStateException("busy") arrives as an Exception with the text
    // "java.lang.IllegalStateException: busy".
    Exception result = new Exception(e.toString());
    result.setStackTrace(e.getStackTrace());
    return result;
  }

  static Object[] portableArguments(Object[] arguments) {
    // A proxy passes null for a method without parameters, which becomes an empty array; the clone
    // leaves the caller's array untouched.
    Object[] result = arguments == null ? new Object[0] : arguments.clone();
    for (int i = 0; i < result.length; i++) {
      if (result[i] instanceof Throwable) result[i] = portable((Throwable)result[i]);
    }
    return result;
  }

  static Method findMethod(Class<?> aClass, Call call, ClassLoader loader) throws ReflectiveOperationException {
    Class<?>[] types = new Class<?>[call.myParameterTypes.length];
    for (int i = 0; i < types.length; i++) {
      types[i] = loadType(call.myParameterTypes[i], loader);
    }
    return aClass.getMethod(call.myMethod, types);
  }

  private static Class<?> loadType(String name, ClassLoader loader) throws ClassNotFoundException {
    // Class.forName does not resolve primitive names, so the primitives handled here are mapped
    // directly.
    switch (name) {
      case "int": return int.class;
      case "long": return long.class;
      case "boolean": return boolean.class;
      default: return Class.forName(name, false, loader);
    }
  }

  static void write(ObjectOutputStream out, Object message) throws java.io.IOException {
    // Replies and callback calls may be written from different threads, and the lock keeps their
    // bytes from interleaving.
    synchronized (out) {
      out.writeObject(message);
      out.flush();
      // reset clears the stream's record of objects already written, so an object sent again goes
      // out with its current state rather than as a back-reference.
      out.reset();
    }
  }

  static Object callbackProxy(final CallbackRef ref, final ObjectOutputStream out, ClassLoader loader) throws ClassNotFoundException {
    Class<?> anInterface = Class.forName(ref.myInterface, false, loader);
    return Proxy.newProxyInstance(loader, new Class<?>[]{anInterface}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        // equals is identity, hashCode is the reference's id, and toString is the reference's.
        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? ref.myId : ref.toString();
      }
      // Sends the call and returns null at once, without waiting for the other side to run it.
      write(out, new CallbackCall(ref.myId, new Call(method, portableArguments(args))));
      return null;
    });
  }
}
