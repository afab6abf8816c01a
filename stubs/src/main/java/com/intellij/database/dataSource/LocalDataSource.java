// Stand-in for the IDE host: a data source the IDE connects to with a JDBC driver.
package com.intellij.database.dataSource;

public class LocalDataSource {
}
