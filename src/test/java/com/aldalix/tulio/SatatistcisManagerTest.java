/*
 * Stores two gold rows (identifiers 1 and 9) and three results (two with 1, one with 5) before
 * each test. Each test then runs one SatatistcisManager method and reads back what it wrote to the
 * manager's statistics index. Documents are compared as sets of '|'-joined field values, so their
 * order doesn't matter.
 */
package com.aldalix.tulio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import com.aldalix.tulio.goldstandard.GoldStandardManager;
import com.aldalix.tulio.results.ResultManager;
import com.aldalix.tulio.statistics.Evaluation;
import com.aldalix.tulio.statistics.SatatistcisManager;
import com.aldalix.tulio.test.MyGold;
import com.aldalix.tulio.test.MyRes;

public class SatatistcisManagerTest {

	private static final String GOLD = MyGold.class.getName();
	private static final String RES = MyRes.class.getName();

	private SatatistcisManager statistics;

	/** An evaluation of the caller's own that keeps state: how many results equal the gold value. */
	private static class CountingEvaluation implements Evaluation {
		/**
		 * Counters since the last initEvaluation: results equal to the gold value, and all results
		 * seen.
		 */
		int equal, all;
		public int getIdentifier() { return 2; }
		/**
		 * The stored documents are read back under this name as their type.
		 */
		public String getName() { return "countdoc"; }
		public Object evaluate(Object gold, Object res)
		{
			all++;
			if (gold.equals(res)) equal++;
			return null;
		}
		public String getResultFieldToEvaluation() { return "campo1"; }
		public String getGoldFieldToEvaluation() { return "texto1"; }
		public String getEvaluationResult() { return equal + "/" + all; }
		public void initEvaluation() { equal = 0; all = 0; }
	}

	@Before
	public void storeGoldAndResults()
	{
		GoldStandardManager gold = new GoldStandardManager();
		gold.init(new MyGold());
		gold.persist(new MyGold("1", "perro", "animal"));
		gold.persist(new MyGold("9", "gato", "animal"));
		ResultManager res = new ResultManager();
		res.init();
		res.createMapping(new MyRes());
		// "a;b" gives two chart pieces, and the blank campo2 of the next result gives none.
		res.persist(new MyRes("1", "perro", "a;b", "x", "d"));
		res.persist(new MyRes("1", "leon", " ", "x", "d"));
		// Identifier 5 has no gold row, so no evaluation sees it, though it still counts among all
		// results and in the chart.
		res.persist(new MyRes("5", "perro", "c", "y", "d"));
		// Refreshed so that the searches run by the manager see the documents just written.
		AllTests.refresh("goldindex");
		AllTests.refresh("resultindex");
		statistics = new SatatistcisManager();
		statistics.init();
	}

	/**
	 * A key missing from a document becomes "null" through String.valueOf, and equal documents
	 * collapse into one set entry.
	 */
	private Set<String> stored(String type, String... keys)
	{
		Set<String> docs = new HashSet<String>();
		for (Map<String, Object> doc : AllTests.documents(statistics.StatisticsIndex, type)) {
			List<String> values = new ArrayList<String>();
			for (String key : keys) {
				values.add(String.valueOf(doc.get(key)));
			}
			docs.add(String.join("|", values));
		}
		return docs;
	}

	/** Every result sharing the identifier feeds one evaluation run; none gives "There are no results". */
	@Test
	public void evaluateGoldStandard2WritesOneDocumentPerGoldObject()
	{
		statistics.evaluateGoldStandard2(GOLD, RES, new CountingEvaluation());
		// Gold 1 "perro" meets results "perro" and "leon", giving 1/2; gold 9 has no result, so
		// res-value is empty and the status is the text.
		assertEquals(new HashSet<String>(List.of("1|perro|campo1|1/2", "9|gato||There are no results")),
				stored("countdoc", "identifier", "gold-value", "res-value", "status"));
	}

	@Test
	public void readsBothCollections()
	{
		assertEquals(2, statistics.getAllGoldValues(GOLD).length);
		// All three results count, including identifier 5 with no matching gold row.
		assertEquals(3, statistics.getAllResultValues(RES).length);
	}

	/** One document a ';'-separated piece, under the field's name; a blank value adds none. */
	@Test
	public void chartOfField()
	{
		statistics.createDiagramChartOfField(RES, "campo2");
		assertEquals(new HashSet<String>(List.of("1|a", "1|b", "5|c")), stored("campo2", "id", "text"));
	}

	@Test
	public void setOfField()
	{
		statistics.createDiagramSetofField(RES, "campo3");
		List<Map<String, Object>> docs = AllTests.documents(statistics.StatisticsIndex, "Setcampo3");
		// Three results hold x, x and y, but only two documents are stored, one for each distinct
		// value.
		assertEquals(2, docs.size());
		assertEquals(new HashSet<String>(List.of("x", "y")), stored("Setcampo3", "campo3"));
	}

	@Test
	public void createResultWritesAFreeFormDocument()
	{
		statistics.createResult("free", new String[] {"a", "b"}, new String[] {"1", "2"});
		statistics.createResult("free", "a", "3");
		// The second call sets only "a", so its missing "b" reads as "null".
		assertEquals(new HashSet<String>(List.of("1|2", "3|null")), stored("free", "a", "b"));
	}
}
