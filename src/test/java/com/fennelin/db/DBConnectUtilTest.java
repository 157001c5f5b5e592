/*
 * Runs DBConnectUtil against a live database, using the database.xml under target/classes. It
 * checks that the pool answers and that updates return row counts. It also checks that a null or
 * empty pool name reaches the same pool as data1: a table made through null is found through both
 * data1 and "".
 */
package com.fennelin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** DBConnectUtil on the real MariaDB, with the shipped database.xml. */
public class DBConnectUtilTest {

	@BeforeClass
	public static void init() {
		DBConnectUtil.init("target/classes");
	}

	@Test
	public void theShippedPoolAnswers() {
		assertEquals(1, DBConnectUtil.testAllConnection());
	}

	@Test
	public void updatesCountRowsAndTheDefaultPoolIsData1() throws Exception {
		DBConnectUtil.executeUpdate("CREATE TABLE IF NOT EXISTS lib_test (id INT PRIMARY KEY, name VARCHAR(20))", null);
		DBConnectUtil.executeUpdate("DELETE FROM lib_test", "data1");
		Connection con = DBConnectUtil.open(null);
		PreparedStatement insert = con.prepareStatement("INSERT INTO lib_test (id, name) VALUES (?, ?)");
		for (int i = 1; i <= 2; i++) {
			insert.setInt(1, i);
			insert.setString(2, "n" + i);
			insert.executeUpdate();
		}
		DBConnectUtil.close(null, insert, con);
		// close has closed the connection itself, not only the statement.
		assertTrue(con.isClosed());

		// Two rows were inserted, so the update counts 2.
		assertEquals(2, DBConnectUtil.executeUpdate("UPDATE lib_test SET name = UPPER(name)", "data1"));
		// An update on a missing table returns 0 rather than throwing.
		assertEquals(0, DBConnectUtil.executeUpdate("UPDATE no_such_table SET name = name", null));

		con = DBConnectUtil.open("");
		PreparedStatement query = con.prepareStatement("SELECT name FROM lib_test WHERE id = ?");
		query.setInt(1, 2);
		ResultSet rs = query.executeQuery();
		assertTrue(rs.next());
		assertEquals("N2", rs.getString(1));
		DBConnectUtil.close(rs, query, con);
	}
}
