package com.intellij.rt.jasper2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The main class of the JSP validator's JVM, on a class path with Jasper: translates each JSP (a path from the web
 * application's root) with Jasper's JspC and prints a line per JSP: {@code OK<tab>path} or
 * {@code ERROR<tab>path<tab>line<tab>message} (line 0 when Jasper names none). Jasper is reached by reflection, so
 * this class needs none of its jars to build. JspC logs each JSP's error (with the exception) and throws a summary, so
 * the errors are taken from Jasper's log.
 */
public class Jasper2Runner {
  public static final String OK = "OK";
  public static final String ERROR = "ERROR";
  private static final Pattern LINE = Pattern.compile("\\(line: \\[?(\\d+)\\]?");
  private static final Logger JASPER_LOG = Logger.getLogger("org.apache.jasper");
  private static final List<Throwable> LOGGED_ERRORS = new ArrayList<>();

  public static void main(String[] args) throws Exception {
    JASPER_LOG.addHandler(new Handler() {
      @Override
      public void publish(LogRecord record) {
        if (record.getThrown() != null) LOGGED_ERRORS.add(record.getThrown());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    });
    String root = args[0];
    File outputDir = Files.createTempDirectory("jasper").toFile();
    for (int i = 1; i < args.length; i++) {
      String path = args[i];
      Object jspc = Class.forName("org.apache.jasper.JspC").getConstructor().newInstance();
      invoke(jspc, "setUriroot", String.class, root);
      invoke(jspc, "setOutputDir", String.class, outputDir.getAbsolutePath());
      invoke(jspc, "setJspFiles", String.class, path.startsWith("/") ? path.substring(1) : path);
      invoke(jspc, "setCompile", boolean.class, false);
      invoke(jspc, "setFailOnError", boolean.class, true);
      LOGGED_ERRORS.clear();
      try {
        jspc.getClass().getMethod("execute").invoke(jspc);
        System.out.println(OK + "\t" + path);
      }
      catch (java.lang.reflect.InvocationTargetException e) {
        Throwable error = LOGGED_ERRORS.isEmpty() ? e.getCause() : LOGGED_ERRORS.get(0);
        while (error.getCause() != null && error.getCause() != error) error = error.getCause();
        String message = String.valueOf(error.getMessage()).replaceAll("\\s+", " ").trim();
        Matcher line = LINE.matcher(message);
        System.out.println(ERROR + "\t" + path + "\t" + (line.find() ? line.group(1) : "0") + "\t" + message);
      }
    }
    System.out.flush();
  }

  private static void invoke(Object target, String name, Class<?> type, Object value) throws Exception {
    target.getClass().getMethod(name, type).invoke(target, value);
  }
}
