/*
 * Checks that ElasticClient returns one shared client until closeClient, and that the
 * ElasticQueries helpers create an index, add documents and delete it on the test node.
 */
package com.aldalix.tulio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.elasticsearch.client.Client;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.junit.Test;

public class ElasticClientTest {

	/** One shared client, a new one after closeClient; an index made, written to and deleted. */
	@Test
	public void sharedClientAndIndexHelpers() throws Exception
	{
		Client client = ElasticClient.getInstance();
		assertSame(client, ElasticClient.getInstance());

		ElasticQueries.createIndex(client, "helperindex");
		ElasticQueries.addDocument(client, "helperindex", "doc",
				XContentFactory.jsonBuilder().startObject().field("a", "1").endObject());
		ElasticQueries.addDocument(client, "helperindex", "doc",
				XContentFactory.jsonBuilder().startObject().field("a", "1").endObject());
		// Two calls with identical content give two documents, so addDocument adds a new document
		// each time rather than replacing one.
		assertEquals(2, AllTests.documents("helperindex", "doc").size());

		ElasticClient.closeClient();
		// A new client after closeClient; it still sees the index made through the closed one,
		// because the index lives on the node.
		Client again = ElasticClient.getInstance();
		assertNotSame(client, again);
		ElasticQueries.deleteIndex(again, "helperindex");
		assertFalse(again.admin().indices().prepareExists("helperindex").get().isExists());
	}
}
