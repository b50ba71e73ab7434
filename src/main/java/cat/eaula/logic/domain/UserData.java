/*
 * Holds an account's username, password and names. The constructors set at most the username and
 * leave the other fields null. clone makes a field-by-field copy that shares the strings. Its
 * CloneNotSupportedException branch is never reached, because the class implements Cloneable.
 */
package cat.eaula.logic.domain;

import java.io.Serializable;

public class UserData implements Serializable, Cloneable {
	private String username;
	private String password;
	private String name;
	private String firstName;

	public UserData() {
	}

	public UserData(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public UserData clone() {
		try {
			return (UserData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
