/*
 * Stand-in for the EasyPastry library, which no registry serves: multicast on a single node.
 * A content sent to a topic this node subscribed reaches, as one received copy, every listener
 * added for that topic.
 */
package easypastry.cast;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CastHandler {
	private final Set<String> topics = new HashSet<String>();
	private final Map<String, List<CastListener>> listeners = new HashMap<String, List<CastListener>>();

	public synchronized void subscribe(String topic) {
		topics.add(topic);
	}

	public synchronized void addDeliverListener(String topic, CastListener listener) {
		if (!listeners.containsKey(topic))
			listeners.put(topic, new ArrayList<CastListener>());
		listeners.get(topic).add(listener);
	}

	public synchronized void sendMulticast(String topic, CastContent content) {
		if (!topics.contains(topic) || !listeners.containsKey(topic))
			return;
		CastContent received;
		try {
			received = new MarshalledObject<CastContent>(content).get();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		for (CastListener listener : listeners.get(topic))
			listener.contentDelivery(received);
	}
}
