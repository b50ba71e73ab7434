/*
 * Holds one part of a split file: the id that names the part's file, the URL it is fetched from,
 * and its size in bytes.
 */
package cat.eaula.logic.domain;

import java.io.Serializable;

public class FilePartData implements Serializable {
	private String id;
	private String url;
	private long size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
