// Replacement for the local CloudBees server (the far end of a local CloudBees run): serves the files of the one deployed
// web archive at the HTTP port, and takes one command a connection at the admin port: "deploy <war>", "undeploy" or
// "status", answered by "deployed", "not deployed" or "failed <why>".
package stubs.cloudbees;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class CloudBeesLocalServer {
  private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
  private static volatile ZipFile ourApplication;

  public static void main(String[] args) throws IOException {
    ServerSocket admin = new ServerSocket(Integer.parseInt(args[1]), 50, LOOPBACK);
    HttpServer http = HttpServer.create(new InetSocketAddress(LOOPBACK, Integer.parseInt(args[0])), 0);
    http.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath().substring(1);
      ZipFile application = ourApplication;
      ZipEntry entry = application == null ? null : application.getEntry(path.isEmpty() ? "index.html" : path);
      byte[] body = entry == null || entry.isDirectory() ? "Not found".getBytes(StandardCharsets.UTF_8) : application.getInputStream(entry).readAllBytes();
      exchange.sendResponseHeaders(entry == null || entry.isDirectory() ? 404 : 200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    http.start();
    try (admin) {
      while (true) {
        try (Socket socket = admin.accept()) {
          String command = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
          new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(answer(command == null ? "" : command));
        }
      }
    }
  }

  private static String answer(String command) {
    if (command.startsWith("deploy ")) {
      try {
        ourApplication = new ZipFile(new File(command.substring("deploy ".length())));
      }
      catch (IOException e) {
        return "failed " + e.getMessage();
      }
    }
    else if (command.equals("undeploy")) {
      ourApplication = null;
    }
    else if (!command.equals("status")) {
      return "failed unknown command: " + command;
    }
    return ourApplication == null ? "not deployed" : "deployed";
  }
}
