package cat.eaula.logic.services;

import cat.eaula.logic.domain.BookmarkData;
import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.FolderData;

import easypastry.core.PastryKernel;
import easypastry.dht.DHTException;
import easypastry.dht.DHTHandler;
import easypastry.util.Utilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class QueryService {

	public void insertMetaTag(String keyword, String value) {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities
					.generateStringHash("p2p://keywords"));
			Vector values = (Vector) dht.get(Utilities
					.generateStringHash(keyword));

			if (values == null) {
				values = new Vector();
			}
			// Ids are appended without a duplicate check; executeQuery drops repeats when reading.
			values.add(value);

			dht.put(Utilities.generateStringHash(keyword), values);
		} catch (DHTException e) {
			e.printStackTrace();
		}

	}

	public void insertMetaTags(String token, String value) {
		insertMetaTag(token, value);

		// Buscamos subtags
		Set keywords = getKeywords(token);
		// For "java net io" the whole string is stored first, then "java" and "net", while "io" is
		// too short; a single word such as "report" is stored twice, once whole and once as its
		// own subtag.
		Iterator it = keywords.iterator();
		while (it.hasNext()) {
			String keyword = (String) it.next();
			insertMetaTag(keyword, value);
		}
	}

	public Collection executeQuery(String keys) {
		DHTHandler dht = null;
		Collection resultSet = new Vector();
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://keywords"));
			Vector values = (Vector) dht.get(Utilities.generateStringHash(keys));
			if (values != null) {
				Iterator iter = values.iterator();
				while (iter.hasNext()) {
					String o = (String) iter.next();
					if (!resultSet.contains(o))
						resultSet.add(o);
				}
			}

			Set keywords = getKeywords(keys);
			Iterator it = keywords.iterator();

			while (it.hasNext()) {
				String keyword = (String) it.next();
				values = (Vector) dht.get(Utilities.generateStringHash(keyword));
				if (values != null) {
					Iterator iter = values.iterator();
					while (iter.hasNext()) {
						String o = (String) iter.next();
						if (!resultSet.contains(o))	resultSet.add(o);
					}
				}
			}
		} catch (DHTException e) {
			e.printStackTrace();
		}
		return resultSet;
	}

	private Set getKeywords(String tokens) {
		StringTokenizer st = new StringTokenizer(tokens);
		Set keywords = new TreeSet();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Words of one or two characters are dropped, and the TreeSet removes repeated words.
			if (token.length() > 2)
				keywords.add(token);
		}
		return keywords;
	}
	
	// Indexados
	
	public void index(BookmarkData mark){
		// Keywords
		if(mark.getKeywords()!=null){
			insertMetaTags(mark.getKeywords(), mark.getId());
			// Each tag also points at the parent's id, so a query finds the containing resource
			// too; a null parent throws NullPointerException here.
			insertMetaTags(mark.getKeywords(), mark.getParent().getId());
		}
		// Name
		StringTokenizer st = new StringTokenizer(mark.getName(),".");		
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			insertMetaTags(token, mark.getId());
			insertMetaTags(token, mark.getParent().getId());
		}
	}
	
	public void index(FileDescriptorData fileDescriptor){
		if(fileDescriptor.getKeywords()!=null){
			System.out.println("Index"+fileDescriptor.getKeywords());
			insertMetaTags(fileDescriptor.getKeywords(), fileDescriptor.getId());
			insertMetaTags(fileDescriptor.getKeywords(), fileDescriptor.getParent().getId());
		}
		// The content type is indexed only against the file's own id, not its parent.
		insertMetaTags(fileDescriptor.getContentType(), fileDescriptor.getId());
		// Names are split on dots, so "notes.final.pdf" indexes "notes", "final" and "pdf".
		StringTokenizer st = new StringTokenizer(fileDescriptor.getName(),".");		
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			insertMetaTags(token, fileDescriptor.getId());
			insertMetaTags(token, fileDescriptor.getParent().getId());
		}
	}
	
	/**
	 * Folders are indexed only by whole name and its words, with no dot split and no parent entry.
	 */
	public void index(FolderData folder){
		// Name
		insertMetaTags(folder.getName(), folder.getId());		
	}
}
