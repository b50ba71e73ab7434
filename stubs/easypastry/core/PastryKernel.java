/*
 * Stand-in for the EasyPastry library (over FreePastry), which no registry serves: a single node
 * in one JVM, written from eAula's callers. Each DHT context is an in-memory store of this node
 * and multicast reaches this node's own listeners.
 */
package easypastry.core;

import easypastry.cast.CastHandler;
import easypastry.dht.DHTHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PastryKernel {
	private static final Map<String, DHTHandler> stores = new HashMap<String, DHTHandler>();
	private static final CastHandler cast = new CastHandler();
	private static PastryConnection connection;

	/**
	 * Reads the node's XML configuration; a missing or malformed file fails.
	 */
	public static void init(String configFile) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(configFile));
		connection = new PastryConnection();
	}

	public static PastryConnection getPastryConnection() {
		return connection;
	}

	/**
	 * One store per context: the same context always gives the same store.
	 */
	public static synchronized DHTHandler getDHTHandler(String context) {
		DHTHandler dht = stores.get(context);
		if (dht == null) {
			dht = new DHTHandler();
			stores.put(context, dht);
		}
		return dht;
	}

	public static CastHandler getCastHandler() {
		return cast;
	}
}
