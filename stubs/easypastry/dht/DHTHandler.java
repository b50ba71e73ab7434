/*
 * Stand-in for the EasyPastry library, which no registry serves: the store of one DHT context
 * on a single node. Values are kept serialized, so a get gives a fresh copy, as over the network.
 */
package easypastry.dht;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.util.HashMap;
import java.util.Map;

public class DHTHandler {
	private final Map<String, MarshalledObject<Serializable>> values = new HashMap<String, MarshalledObject<Serializable>>();

	public synchronized Object get(String key) throws DHTException {
		MarshalledObject<Serializable> value = values.get(key);
		try {
			return value == null ? null : value.get();
		} catch (IOException e) {
			throw new DHTException(e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new DHTException(e.getMessage());
		}
	}

	public synchronized void put(String key, Serializable value) throws DHTException {
		try {
			values.put(key, new MarshalledObject<Serializable>(value));
		} catch (IOException e) {
			throw new DHTException(e.getMessage());
		}
	}

	public synchronized void remove(String key) throws DHTException {
		values.remove(key);
	}
}
