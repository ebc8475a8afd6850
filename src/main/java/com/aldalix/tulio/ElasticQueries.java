/*
 * Static helpers that each send one blocking Elasticsearch request through a client the caller
 * supplies: create an index, delete an index, or add one document. Each call waits on actionGet,
 * so a failure reaches the caller as an exception.
 */
package com.aldalix.tulio;

import java.io.IOException;

import org.elasticsearch.action.admin.indices.create.CreateIndexRequestBuilder;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequestBuilder;
import org.elasticsearch.action.index.IndexRequestBuilder;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.xcontent.XContentBuilder;

public class ElasticQueries {
	

	
		public static void createIndex(Client client, String indexName)
		{
			
				
			CreateIndexRequestBuilder createIndexRequestBuilder = 
			client.admin().indices().prepareCreate(indexName);
			createIndexRequestBuilder.execute().actionGet();
		
		}
	
		public static void deleteIndex(Client client, String indexName)
		{
		
			
			DeleteIndexRequestBuilder deleteIndexRequestBuilder = client.admin().indices()
			.prepareDelete(new String []{  indexName  });
			deleteIndexRequestBuilder.execute().actionGet();
		
			
		}
	
		/**
		 * The request is built without an id, so Elasticsearch assigns one and every call adds a
		 * new document rather than replacing an existing one.
		 */
		public static void addDocument(Client client, String indexName, String documentType, XContentBuilder contentBuilder) throws IOException
		{
			
			IndexRequestBuilder indexRequestBuilder = 
				    client.prepareIndex(indexName, documentType);
			
				   
				     
				    indexRequestBuilder.setSource(contentBuilder);
				     
				    indexRequestBuilder.execute().actionGet();
				    
			
		}
	
	
	
}
