/*
 * Records a host and port that serve file parts over HTTP, with the FilePartData it holds, in the
 * order addPart was called. getParts returns the live Vector.
 */
package cat.eaula.logic.domain;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

/**
 * Host que serveix parts d'un fitxer per HTTP.
 */
public class HostData implements Serializable {
	private String host;
	private int port;
	private Collection parts = new Vector();

	public HostData(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public Collection getParts() {
		return parts;
	}

	public void addPart(FilePartData part) {
		parts.add(part);
	}
}
