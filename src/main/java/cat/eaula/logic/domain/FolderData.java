package cat.eaula.logic.domain;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class FolderData extends ResourceData {
	private Collection childFolders = new Vector();
	private Collection bookmarks = new Vector();
	private Collection files = new Vector();

	public int getType() {
		return TYPE_FOLDER;
	}

	public Collection getChildFolders() {
		return childFolders;
	}

	public Collection getBookmarks() {
		return bookmarks;
	}

	public Collection getFiles() {
		return files;
	}

	public void addFolder(FolderData folder) {
		childFolders.add(folder);
	}

	public void addBookmark(BookmarkData mark) {
		bookmarks.add(mark);
	}

	/**
	 * Removes the bookmark with the same id: the given one may be a copy from the DHT.
	 */
	public void deleteBookmark(BookmarkData mark) {
		Iterator iter = bookmarks.iterator();
		while (iter.hasNext()) {
			if (((BookmarkData) iter.next()).getId().equals(mark.getId()))
				iter.remove();
		}
	}

	public void addFile(FileDescriptorData file) {
		files.add(file);
	}

	/**
	 * El camí del pare, "/" i el nom; la carpeta arrel "/" dóna "p2p:/", i "home" dins d'ella
	 * "p2p://home".
	 */
	public String getCompletPath() {
		if (getParent() == null)
			return "p2p:" + getName();
		return getParent().getCompletPath() + "/" + getName();
	}

	public FolderData clone() {
		return (FolderData) super.clone();
	}
}
