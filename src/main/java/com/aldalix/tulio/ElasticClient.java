package com.aldalix.tulio;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.elasticsearch.client.Client;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;

/**
 * The one client that every manager shares. It is made on the first call to getInstance, for the
 * host, port and cluster name given by the system properties elastic.host (localhost), elastic.port
 * (9300) and elastic.cluster (elasticsearch).
 */
public class ElasticClient {

	private static Client client;

	public static synchronized Client getInstance()
	{
		if (client == null) {
			Settings settings = Settings.settingsBuilder()
					.put("cluster.name", System.getProperty("elastic.cluster", "elasticsearch")).build();
			try {
				client = TransportClient.builder().settings(settings).build()
						.addTransportAddress(new InetSocketTransportAddress(
								InetAddress.getByName(System.getProperty("elastic.host", "localhost")),
								Integer.parseInt(System.getProperty("elastic.port", "9300"))));
			} catch (UnknownHostException e) {
				throw new IllegalStateException(e);
			}
		}
		return client;
	}

	/**
	 * Closes the client and forgets it, so that a later getInstance connects again.
	 */
	public static synchronized void closeClient()
	{
		if (client != null) {
			client.close();
			client = null;
		}
	}

}
