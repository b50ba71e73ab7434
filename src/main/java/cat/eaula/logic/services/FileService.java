package cat.eaula.logic.services;

import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.exception.FileException;

import easypastry.core.PastryKernel;
import easypastry.dht.DHTException;
import easypastry.dht.DHTHandler;
import easypastry.util.Utilities;

public class FileService {

	public FileService() {
	}

	/**
	 * Recupera un fitxer a partir d'un {@code String} que te la forma de la clau de Pastry.
	 * 
	 * @param id
	 *            A {@code String} the holds the key of Pastry
	 * @return the requested {@code FileDescriptorData}
	 * @throws FileException if no file matches with the given Pastry's key
	 */
	public FileDescriptorData getFile(String id) throws FileException{
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			FileDescriptorData file = (FileDescriptorData) dht.get(id);
			if(file==null) throw new FileException("File doesn't exist");
			return file;
		} catch (DHTException e) {
			throw new FileException(e.getMessage());
		}
	}

	/**
	 * Overwrites any entry already stored under the same id.
	 */
	public void setFile(FileDescriptorData file) throws FileException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			dht.put(file.getId(), file);
		} catch (DHTException e) {
			throw new FileException(e.getMessage());
		}
	}
}
