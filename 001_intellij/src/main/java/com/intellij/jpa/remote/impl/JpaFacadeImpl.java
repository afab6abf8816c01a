/*
 * Runs an RMI server whose facade builds an entity manager factory for a named unit and hands out
 * exported wrappers for factories, managers and queries. Each factory gets its own class loader
 * over the persistence root, kept with it so schema generation later uses the same loader. A query
 * runs either as an update in its own transaction or as a select whose rows are copied into a
 * QueryResult.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.execution.rmi.RemoteServer;
import com.intellij.jpa.remote.JpaFacade;
import com.intellij.jpa.remote.RemoteEntityManager;
import com.intellij.jpa.remote.RemoteEntityManagerFactory;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.remote.RemoteQueryResult;
import org.hibernate.engine.spi.SessionFactoryImplementor;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Parameter;
import javax.persistence.Persistence;
import javax.persistence.Query;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The JPA console's JVM, started on the module's class path: it reads the persistence.xml the IDE writes under its
 * persistence root and runs queries through the JPA provider that file names.
 */
public class JpaFacadeImpl implements JpaFacade {
  private final File myRoot;

  public JpaFacadeImpl(File root) {
    myRoot = root;
  }

  public static void main(String[] args) throws Exception {
    // The root is a fresh temporary directory, whose path getPersistenceRoot reports to the
    // caller.
    RemoteServer.start(new JpaFacadeImpl(Files.createTempDirectory("jpa-console").toFile()));
  }

  @Override
  public String getPersistenceRoot() {
    return myRoot.getPath();
  }

  @Override
  public RemoteEntityManagerFactory createEntityManagerFactory(String unitName) throws RemoteException {
    // A new loader for each call, with this class's loader as parent so JPA and the module's
    // classes still resolve; it adds only the root folder.
    ClassLoader loader = new URLClassLoader(new URL[]{url(myRoot)}, getClass().getClassLoader());
    EntityManagerFactory factory = call(loader, () -> Persistence.createEntityManagerFactory(unitName));
    return export(new FactoryImpl(unitName, loader, factory));
  }

  private static URL url(File file) throws RemoteException {
    try {
      // For an existing directory the URI ends in a slash, which URLClassLoader needs to treat the
      // entry as a folder, not a jar.
      return file.toURI().toURL();
    }
    catch (Exception e) {
      throw new RemoteException(e.getMessage(), e);
    }
  }

  /** Runs the JPA call with the loader that sees the unit's persistence.xml. */
  private static <T> T call(ClassLoader loader, Supplier<T> call) {
    Thread thread = Thread.currentThread();
    ClassLoader old = thread.getContextClassLoader();
    thread.setContextClassLoader(loader);
    try {
      return call.get();
    }
    finally {
      // Restored in finally, so a failing JPA call does not leave this RMI thread on the unit's
      // loader.
      thread.setContextClassLoader(old);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends java.rmi.Remote> T export(T object) throws RemoteException {
    // Port 0 lets RMI choose any free port; the caller receives the stub returned here, not the
    // object itself.
    return (T)UnicastRemoteObject.exportObject(object, 0);
  }

  private record FactoryImpl(String unitName, ClassLoader loader, EntityManagerFactory factory) implements RemoteEntityManagerFactory {
    @Override
    public RemoteEntityManager createEntityManager() throws RemoteException {
      return export(new ManagerImpl(this, factory.createEntityManager()));
    }
  }

  private record ManagerImpl(FactoryImpl factory, EntityManager manager) implements RemoteEntityManager {
    @Override
    public boolean isOpen() {
      return manager.isOpen();
    }

    @Override
    public RemoteQuery createQuery(String query) throws RemoteException {
      return export(new QueryImpl(manager, query));
    }

    /** The SQL Hibernate translates the query to; other providers don't tell. */
    @Override
    public String generateSql(String query) {
      SessionFactoryImplementor sessionFactory = manager.getEntityManagerFactory().unwrap(SessionFactoryImplementor.class);
      // A query that translates to several statements comes back as one string, joined by a
      // semicolon and a line break between statements.
      return String.join(";\n", sessionFactory.getQueryPlanCache().getHQLQueryPlan(query, false, Collections.emptyMap()).getSqlStrings());
    }

    @Override
    public String generateSchemaScript() {
      StringWriter script = new StringWriter();
      // Runs with the factory's loader so generateSchema finds the same persistence.xml the
      // factory was built from; the lambda returns null only because call needs a Supplier.
      call(factory.loader(), () -> {
        // only the script: the unit's database action and load script stay out
        Persistence.generateSchema(factory.unitName(), Map.of("javax.persistence.schema-generation.scripts.action", "create",
                                                              "javax.persistence.schema-generation.scripts.create-target", script,
                                                              "javax.persistence.schema-generation.database.action", "none",
                                                              "javax.persistence.sql-load-script-source", new StringReader("")));
        return null;
      });
      return script.toString();
    }
  }

  private static final class QueryImpl implements RemoteQuery {
    private final EntityManager myManager;
    private final String myText;
    private final Query myQuery;
    /**
     * Null until a select has run, and the count stays 0 until an update has run.
     */
    private QueryResult myResult;
    private int myUpdateCount;

    QueryImpl(EntityManager manager, String text) {
      myManager = manager;
      myText = text;
      myQuery = manager.createQuery(text);
    }

    @Override
    public void setParameter(int position, String value) {
      myQuery.setParameter(position, convert(value, myQuery.getParameter(position)));
    }

    @Override
    public void setParameter(String name, String value) {
      myQuery.setParameter(name, convert(value, myQuery.getParameter(name)));
    }

    /** The parameter's value from its text, in the type the query expects where the provider knows it. */
    private static Object convert(String value, Parameter<?> parameter) {
      Class<?> type = parameter.getParameterType();
      // The text passes through unchanged when it is null, when the provider reports no type, or
      // when the type already accepts a String.
      if (value == null || type == null || type.isInstance(value)) return value;
      if (type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), value);
      try {
        // A primitive is boxed first, so an int parameter uses Integer.valueOf and the text 42
        // becomes the Integer 42.
        Class<?> boxed = type.isPrimitive() ? java.lang.invoke.MethodType.methodType(type).wrap().returnType() : type;
        Method valueOf = boxed.getMethod("valueOf", String.class);
        return valueOf.invoke(null, value);
      }
      catch (ReflectiveOperationException e) {
        // Covers types without valueOf(String) and failed conversions, which arrive wrapped in
        // InvocationTargetException: for an int parameter the text abc stays the String abc.
        return value;
      }
    }

    @Override
    public void execute() {
      // The first word, trimmed and lower-cased, picks the path: text starting with spaces and
      // then UPDATE Person p SET gives update.
      String verb = myText.trim().split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
      if (verb.equals("update") || verb.equals("delete") || verb.equals("insert")) {
        myManager.getTransaction().begin();
        try {
          myUpdateCount = myQuery.executeUpdate();
          myManager.getTransaction().commit();
        }
        finally {
          // Still active only when executeUpdate or commit threw, so the work is rolled back and
          // the exception still propagates.
          if (myManager.getTransaction().isActive()) myManager.getTransaction().rollback();
        }
      }
      else {
        myResult = new QueryResult(myQuery.getResultList());
      }
    }

    @Override
    public RemoteQueryResult getQueryResult() {
      return myResult;
    }

    @Override
    public int getUpdateCount() {
      return myUpdateCount;
    }

    @Override
    public void close() throws RemoteException {
      // Forced, so the query is unexported even while calls to it are in progress.
      UnicastRemoteObject.unexportObject(this, true);
    }
  }
}
