/*
 * Runs the demo's main against the test node started by AllTests, then checks the status stored
 * for each gold identifier and the lines that testSelection prints to standard output.
 */
package com.aldalix.tulio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DemoTest {

	/** The demo on the shipped mygold.csv and myres.csv: one statisticsdoc a gold row. */
	@Test
	public void mainStoresTheStatusOfEveryGoldRow() throws Exception
	{
		com.aldalix.tulio.test.Test.main(new String[0]);

		// Keyed by identifier so the check ignores the order of search hits; a repeated identifier
		// would keep only its last status.
		Map<Object, Object> statuses = new HashMap<Object, Object>();
		for (Map<String, Object> doc : AllTests.documents("statisticsindex", "statisticsdoc")) {
			statuses.put(doc.get("identifier"), doc.get("status"));
		}
		Map<Object, Object> expected = new HashMap<Object, Object>();
		expected.put("1", "equal");
		expected.put("2", "notequal");
		expected.put("3", "NOTFOUND");
		assertEquals(expected, statuses);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			com.aldalix.tulio.test.Test.testSelection();
		} finally {
			// Restored in finally so that a failing testSelection can't leave later tests printing
			// into the buffer.
			System.setOut(out);
		}
		// contains rather than equals, so any other printed lines don't affect the result.
		assertTrue(printed.toString().contains(" ->1 perro animal"));
		assertTrue(printed.toString().contains(" ->3 rosa planta"));
	}
}
