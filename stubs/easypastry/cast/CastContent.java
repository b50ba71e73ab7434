/*
 * Stand-in for the EasyPastry library, which no registry serves: what travels over multicast.
 */
package easypastry.cast;

import java.io.Serializable;

public class CastContent implements Serializable {
}
