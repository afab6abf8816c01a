/*
 * Tests the manager that runs a persistence unit's queries in a separate console JVM reached
 * through RMI. The first test opens a connection and writes persistence.xml and a data script
 * under the root the remote side reports. It then runs a select, an update, SQL generation and DDL
 * generation through a remote entity manager, and releases the connection. The second test checks
 * the class path built for the console JVM.
 */
package com.intellij.jpa.engine;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.jpa.remote.JpaFacade;
import com.intellij.jpa.remote.RemoteEntityManager;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.remote.RemoteQueryResult;
import com.intellij.jpa.remote.impl.QueryResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaConnectionManagerTest {
  @TempDir File dir;

  @Test
  void consoleJvmRunsTheUnitsQueriesUntilReleased() throws Exception {
    JpaConsoleFixture fixture = new JpaConsoleFixture(dir);
    JpaConnectionManager manager = JpaConnectionManager.getInstance(fixture.f.project);
    ConsoleRunConfiguration configuration = new ConsoleRunConfiguration(fixture.f.project, "-Xmx128m");
    long modifications = manager.getModificationTracker().getModificationCount();
    JpaFacade facade = manager.getConnection(fixture.unitFile, configuration);
    // Opening a connection and releasing it each raise the modification count by one: +1 here, +2
    // after release.
    assertEquals(modifications + 1, manager.getModificationTracker().getModificationCount());
    // Asking again for the same unit and configuration returns the same facade.
    assertSame(facade, manager.getConnection(fixture.unitFile, configuration));
    assertEquals(List.of(configuration), manager.getActiveConfigurations(fixture.unitFile));

    // The files go into the persistence root the remote facade reports, and are written before the
    // factory for unit shop is created.
    File metaInf = new File(facade.getPersistenceRoot(), "META-INF");
    metaInf.mkdirs();
    Files.writeString(new File(metaInf, "persistence.xml").toPath(), JpaConsoleFixture.UNIT);
    // data.sql adds pen at price 3 and book at 12; the unit's load-script property points at this
    // file.
    Files.writeString(new File(metaInf, "data.sql").toPath(), "insert into Product(id, name, price) values (1, 'pen', 3), (2, 'book', 12)\n");
    RemoteEntityManager entityManager = facade.createEntityManagerFactory("shop").createEntityManager();
    assertTrue(entityManager.isOpen());

    RemoteQuery query = entityManager.createQuery("select p.name, p.price from Product p where p.price > ?1 order by p.id");
    // The parameter is passed as the String "2", and the expected rows are both products, priced 3
    // and 12.
    query.setParameter(1, "2");
    query.execute();
    RemoteQueryResult result = query.getQueryResult();
    // Columns 1 to 10 are requested with one name supplied. The first column takes "p.name" and
    // the second, unnamed, comes back as col2 of type Integer.
    QueryResult.Column[] columns = result.getColumnInfos(1, 10, new String[]{"p.name"});
    assertEquals(List.of("p.name:String", "col2:Integer"), List.of(columns[0].name + ":" + columns[0].type, columns[1].name + ":" + columns[1].type));
    List<String> rows = new ArrayList<>();
    while (result.next()) rows.add(result.getObject(1) + "=" + result.getObject(2));
    assertEquals(List.of("pen=3", "book=12"), rows);
    query.close();

    RemoteQuery update = entityManager.createQuery("update Product p set p.price = p.price + 1 where p.name = :name");
    update.setParameter("name", "pen");
    update.execute();
    // An update yields no result set, only a count: one row, pen, whose price becomes 4.
    assertNull(update.getQueryResult());
    assertEquals(1, update.getUpdateCount());

    assertTrue(entityManager.generateSql("select p.name from Product p").toLowerCase().matches("select .*name.* from product .*"));
    String ddl = entityManager.generateSchemaScript().toLowerCase();
    // The generated DDL creates the product table but holds no inserts from the load script.
    assertTrue(ddl.contains("create table product") && !ddl.contains("insert"), ddl);
    RemoteQuery price = entityManager.createQuery("select p.price from Product p where p.name = 'pen'");
    price.execute();
    result = price.getQueryResult();
    assertTrue(result.next());
    // Pen still costs 4, so generating the DDL neither recreated the tables nor reloaded data.sql.
    assertEquals(4, result.getObject(1), "making the DDL leaves the database as it was");

    // After release the unit has no active configurations, and calls on the old remote entity
    // manager throw RemoteException.
    manager.releaseConnection(fixture.unitFile, null);
    assertEquals(modifications + 2, manager.getModificationTracker().getModificationCount());
    assertEquals(List.of(), manager.getActiveConfigurations(fixture.unitFile));
    assertThrows(java.rmi.RemoteException.class, entityManager::isOpen);
  }

  @Test
  void consoleJvmSeesTheModulesOutput() throws Exception {
    JpaConsoleFixture fixture = new JpaConsoleFixture(dir);
    File output = new File(dir, "out");
    output.mkdirs();
    CompilerModuleExtension.getInstance(fixture.facet.getModule()).setCompilerOutputPath("file://" + output.getPath());
    List<String> classPath = new JpaConsoleRunContext(fixture.unitFile, new ConsoleRunConfiguration(fixture.f.project, "")).createJavaParameters().getClassPath().getPathList();
    // Index 1 of the console's class path is the module output directory; index 0 is not checked
    // here.
    assertEquals(output.getPath(), classPath.get(1));
  }
}
