package com.aldalix.tulio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.aldalix.tulio.results.ResultManager;
import com.aldalix.tulio.test.MyRes;

public class ResultManagerTest {

	/**
	 * init, createMapping, persist and selectAll give the stored results back as new instances, a
	 * null field as null; createMapping and selectAll need no init on their own manager.
	 */
	@Test
	public void storeAndSelectResults() throws Exception
	{
		ResultManager manager = new ResultManager();
		manager.init();
		new ResultManager().createMapping(new MyRes());
		manager.persist(new MyRes("7", "a", "b", "c", null));
		AllTests.refresh("resultindex");

		Object[] res = new ResultManager().selectAll(MyRes.class.getName());
		assertEquals(1, res.length);
		MyRes r = (MyRes) res[0];
		assertEquals("7 a b c null", r.KeyNumber + " " + r.campo1 + " " + r.campo2 + " " + r.campo3 + " " + r.campo4);
		assertEquals("not_analyzed", AllTests.property("resultindex", "myresdocument", "campo4").get("index"));
	}
}
