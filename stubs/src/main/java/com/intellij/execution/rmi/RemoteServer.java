// Stand-in for the IDE host: the start of a JVM the IDE calls over RMI. It exports the entry point on loopback, hands the
// IDE its stub (a line of base-64 on standard output) and ends when the IDE closes its standard input.
package com.intellij.execution.rmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Base64;

public final class RemoteServer {
  /** Held, so that the exported entry point is not collected before the IDE has taken its stub. */
  private static Remote ourEntryPoint;

  private RemoteServer() {
  }

  public static void start(Remote entryPoint) throws IOException {
    System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    ourEntryPoint = entryPoint;
    Remote stub = UnicastRemoteObject.exportObject(entryPoint, 0);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(stub);
    }
    System.out.println(Base64.getEncoder().encodeToString(bytes.toByteArray()));
    System.out.flush();
    while (System.in.read() >= 0) {
    }
    System.exit(0);
  }
}
