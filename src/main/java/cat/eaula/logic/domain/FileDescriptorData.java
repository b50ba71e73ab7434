/*
 * Describes a shared file for the DHT: its content type, size in bytes, number of parts, and the
 * hosts that hold those parts. Each host is a HostData with its own list of FilePartData. Hosts
 * are added with addDistributedHost, and the getter returns that same Vector. clone copies fields
 * shallowly, so a clone and its original share the hosts collection.
 */
package cat.eaula.logic.domain;

import java.util.Collection;
import java.util.Vector;

/**
 * Descriptor d'un fitxer compartit: les seves parts i els hosts que les tenen.
 */
public class FileDescriptorData extends ResourceData {
	private String contentType;
	private long size;
	private int parts;
	private Collection distributedHosts = new Vector();

	public int getType() {
		return TYPE_FILE;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getParts() {
		return parts;
	}

	public void setParts(int parts) {
		this.parts = parts;
	}

	public Collection getDistributedHosts() {
		return distributedHosts;
	}

	public void addDistributedHost(HostData host) {
		distributedHosts.add(host);
	}

	public FileDescriptorData clone() {
		return (FileDescriptorData) super.clone();
	}
}
