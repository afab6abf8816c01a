// Stand-in for the IDE host: a table.
package com.intellij.ui.table;

import javax.swing.JTable;

public class JBTable extends JTable {
}
