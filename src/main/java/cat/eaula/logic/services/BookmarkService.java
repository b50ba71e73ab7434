package cat.eaula.logic.services;

import cat.eaula.logic.domain.BookmarkData;
import cat.eaula.logic.exception.BookmarkException;

import easypastry.core.PastryKernel;
import easypastry.dht.DHTException;
import easypastry.dht.DHTHandler;
import easypastry.util.Utilities;

public class BookmarkService {

	public BookmarkService() {
	}

	/**
	 * The parameter is used directly as the DHT key, so it must be the id under which setBookmark
	 * stored the bookmark.
	 */
	public BookmarkData getBookmark(String username) throws BookmarkException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			BookmarkData mark = (BookmarkData) dht.get(username);
			if(mark==null) throw new BookmarkException("Bookmark doesn't exist");
			return mark;
		} catch (DHTException e) {
			throw new BookmarkException(e.getMessage());
		}
	}

	public void setBookmark(BookmarkData mark) throws BookmarkException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			BookmarkData exist = (BookmarkData) dht.get(mark.getId());
			if(exist!=null) throw new BookmarkException("Bookmark yet exists not available");
			dht.put(mark.getId(), mark);
		} catch (DHTException e) {
			throw new BookmarkException(e.getMessage());
		}
	}
	
	/**
	 * Throws when nothing is stored under the id, unlike the overload taking the object, which
	 * removes without checking.
	 */
	public void deleteBookmark(String id) throws BookmarkException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			BookmarkData exist = (BookmarkData) dht.get(id);
			if(exist==null) throw new BookmarkException("Bookmark doesn't exist");
			dht.remove(id);
		} catch (DHTException e) {
			throw new BookmarkException(e.getMessage());
		}
	}
	
	public void deleteBookmark(BookmarkData mark) throws BookmarkException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://resources"));
			dht.remove(mark.getId());
		} catch (DHTException e) {
			throw new BookmarkException(e.getMessage());
		}
	}
}
