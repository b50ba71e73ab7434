/*
 * Stand-in for the EasyPastry library, which no registry serves: a failure of the DHT.
 */
package easypastry.dht;

public class DHTException extends Exception {

	public DHTException(String message) {
		super(message);
	}
}
