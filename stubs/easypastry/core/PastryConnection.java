/*
 * Stand-in for the EasyPastry library, which no registry serves: the connection of the single
 * in-process node, which holds no socket, so closing it has nothing to release.
 */
package easypastry.core;

public class PastryConnection {

	public void close() {
	}
}
