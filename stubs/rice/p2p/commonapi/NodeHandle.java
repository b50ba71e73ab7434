/*
 * Stand-in for FreePastry's common API, which no registry serves: the handle of a node of the
 * overlay, as CastListener.hostUpdate names it. A single node has no other nodes to hand on.
 */
package rice.p2p.commonapi;

public abstract class NodeHandle {
}
