package cat.eaula.logic.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Recurs de la xarxa: un directori, un fitxer o un marcador, desat al DHT sota el seu id.
 */
public abstract class ResourceData implements Serializable, Cloneable {
	public static final int TYPE_FOLDER = 0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_BOOKMARK = 2;

	private String id;
	private String name;
	private Date created;
	private Date modified;
	private UserData owner;
	private FolderData parent;
	private String keywords;

	public abstract int getType();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public UserData getOwner() {
		return owner;
	}

	public void setOwner(UserData owner) {
		this.owner = owner;
	}

	public FolderData getParent() {
		return parent;
	}

	public void setParent(FolderData parent) {
		this.parent = parent;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * Copia superficial: la còpia comparteix el pare i els fills de l'original.
	 */
	public ResourceData clone() {
		try {
			return (ResourceData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
