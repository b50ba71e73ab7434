package cat.eaula.logic.services;

import cat.eaula.logic.domain.ResourceData;
import cat.eaula.logic.exception.ResourceException;

import easypastry.core.PastryKernel;
import easypastry.dht.DHTException;
import easypastry.dht.DHTHandler;
import easypastry.util.Utilities;

/**
 * Representa un servei que ens permet recuperar un recurs de la xarxa, donada la seva clau a Pastry. El tipus de recurs
 * retornat pot ser un marcador, un directori o un fitxer.
 */
public class ResourceService {

	public ResourceService() {
	}

	/**
	 * Recupera un recurs a partir d'un {@code String} que te la forma de la clau de Pastry.
	 * 
	 * @param key
	 *            A {@code String} the holds the key of Pastry
	 * @return the requested {@code ResourceData}
	 * @throws ResourceException if no resource matches with the given Pastry's key
	 */
	public ResourceData get(String key) throws ResourceException{
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			ResourceData resource = (ResourceData) dht.get(key);
			if(resource==null) throw new ResourceException("Resource doesn't exist");
			return resource;
		} catch (DHTException e) {
			throw new ResourceException(e.getMessage());
		}
	}
}
