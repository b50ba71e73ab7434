/*
 * Holds a private cast handler field and a no-argument constructor, with no methods that use the
 * field.
 */
package cat.eaula.logic.services;

import easypastry.cast.CastHandler;

public class MessageService {
	private CastHandler cast;

	public MessageService() {
	}
}
