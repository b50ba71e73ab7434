/*
 * Stand-in for the EasyPastry library, which no registry serves: what a node's multicast
 * listener answers.
 */
package easypastry.cast;

import rice.p2p.commonapi.NodeHandle;

public interface CastListener {

	boolean contentAnycasting(CastContent content);

	void contentDelivery(CastContent content);

	void hostUpdate(NodeHandle nh, boolean joined);
}
