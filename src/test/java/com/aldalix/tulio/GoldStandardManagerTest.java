package com.aldalix.tulio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;

import com.aldalix.tulio.goldstandard.GoldStandardManager;
import com.aldalix.tulio.test.MyGold;

public class GoldStandardManagerTest {

	/**
	 * init(Object) puts the mapping from the annotations; persist and selectAll give the objects
	 * back, a null field as null, and selectAll needs no init on its own manager.
	 */
	@Test
	public void storeAndSelectGoldObjects() throws Exception
	{
		GoldStandardManager manager = new GoldStandardManager();
		manager.init(new MyGold());
		manager.persist(new MyGold("7", "uno", null));
		assertEquals("not_analyzed", AllTests.property("goldindex", "golddocument", "texto1").get("index"));
		AllTests.refresh("goldindex");

		Object[] gold = new GoldStandardManager().selectAll(MyGold.class.getName());
		assertEquals(1, gold.length);
		MyGold g = (MyGold) gold[0];
		assertEquals("7 uno null", g.identifier + " " + g.texto1 + " " + g.texto2);
	}

	/** init() resets the index without a mapping; createGoldDocumentMapping adds it afterwards, on any manager. */
	@Test
	public void initThenCreateGoldDocumentMapping() throws Exception
	{
		GoldStandardManager manager = new GoldStandardManager();
		manager.init(new MyGold());
		manager.persist(new MyGold("7", "uno", "dos"));
		manager.init();
		AllTests.refresh("goldindex");
		assertEquals(0, manager.selectAll(MyGold.class.getName()).length);

		new GoldStandardManager().createGoldDocumentMapping(new MyGold());
		assertEquals("string", AllTests.property("goldindex", "golddocument", "identifier").get("type"));
	}

	/** A class that can't be loaded gives null; a key with no public field maps to null. */
	@Test
	public void unknownClassOrFieldGivesNull() throws Exception
	{
		GoldStandardManager manager = new GoldStandardManager();
		assertNull(manager.selectAll("com.aldalix.tulio.test.NoSuchGold"));
		assertNull(manager.mapping(Collections.<String, Object>singletonMap("nofield", "x"),
				MyGold.class.getName()));
	}
}
