package cat.eaula.logic.services;

import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.exception.FolderException;

import easypastry.core.PastryKernel;
import easypastry.dht.DHTException;
import easypastry.dht.DHTHandler;
import easypastry.util.Utilities;

public class FolderService {

	public FolderService() {
	}

	public FolderData getFolder(String id) throws FolderException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			FolderData folder = (FolderData) dht.get(id);
			if(folder==null) throw new FolderException("Folder don't exist");
			return folder;
		} catch (DHTException e) {
			throw new FolderException(e.getMessage());
		}
	}

	/**
	 * Creation only: fails when anything is already stored under the id.
	 */
	public void setFolder(FolderData folder) throws FolderException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			FolderData exist = (FolderData) dht.get(folder.getId());
			if(exist!=null) throw new FolderException("Folder yet exists");
			dht.put(folder.getId(), folder);
		} catch (DHTException e) {
			throw new FolderException(e.getMessage());
		}
	}
	
	/**
	 * Overwrites whatever is stored under the id without a check, so changes to an existing folder
	 * go through here rather than setFolder.
	 */
	public void updateFolder(FolderData folder) throws FolderException{
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			dht.put(folder.getId(), folder);
		} catch (DHTException e) {
			throw new FolderException(e.getMessage());
		}
	}
}
