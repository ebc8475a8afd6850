package com.aldalix.tulio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.Node;
import org.elasticsearch.node.NodeBuilder;
import org.elasticsearch.search.SearchHit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Starts a real Elasticsearch node in this JVM once for all test classes; the code under test
 * reaches it through ElasticClient.getInstance(), as the program does.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({DemoTest.class, ElasticClientTest.class, GoldStandardManagerTest.class,
		ResultManagerTest.class, SatatistcisManagerTest.class})
public class AllTests {

	private static Node node;

	@BeforeClass
	public static void startNode()
	{
		System.setProperty("elastic.cluster", "tulio-test");
		System.setProperty("elastic.port", "9399");
		node = NodeBuilder.nodeBuilder().settings(Settings.settingsBuilder()
				.put("path.home", "target/elasticsearch")
				.put("cluster.name", "tulio-test")
				.put("transport.tcp.port", 9399)
				.put("http.enabled", false)
				.put("network.host", "127.0.0.1")
				.put("index.max_result_window", 1000000)).node();
		node.client().admin().cluster().prepareHealth().setWaitForYellowStatus().get();
	}

	@AfterClass
	public static void stopNode()
	{
		ElasticClient.closeClient();
		node.close();
	}

	/** Refreshes the index, so that what was written is seen, and returns the sources of one type. */
	public static List<Map<String, Object>> documents(String index, String type)
	{
		refresh(index);
		List<Map<String, Object>> sources = new ArrayList<Map<String, Object>>();
		for (SearchHit hit : ElasticClient.getInstance().prepareSearch(index).setTypes(type)
				.setSize(1000).get().getHits().getHits()) {
			sources.add(hit.getSource());
		}
		return sources;
	}

	/** The mapping that the index holds for one field of one type. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> property(String index, String type, String field) throws Exception
	{
		Map<String, Object> properties = (Map<String, Object>) ElasticClient.getInstance().admin().indices()
				.prepareGetMappings(index).get().getMappings().get(index).get(type).getSourceAsMap()
				.get("properties");
		return (Map<String, Object>) properties.get(field);
	}

	public static void refresh(String index)
	{
		ElasticClient.getInstance().admin().indices().prepareRefresh(index).get();
	}
}
