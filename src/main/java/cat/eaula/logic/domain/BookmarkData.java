/*
 * Marks a resource as a bookmark that points to a URL.
 */
package cat.eaula.logic.domain;

public class BookmarkData extends ResourceData {
	private String url;

	public int getType() {
		return TYPE_BOOKMARK;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
