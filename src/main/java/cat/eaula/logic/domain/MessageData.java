/*
 * Carries a multicast message: the subscribe string, text, date and sender given at construction,
 * plus recipients added later. As a CastContent it is serialized when sent, so every listener gets
 * a copy. toString gives "username: text", the form BasicListener writes out.
 */
package cat.eaula.logic.domain;

import easypastry.cast.CastContent;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
 * Missatge enviat pel canal multicast d'eAula als seus destinataris.
 */
public class MessageData extends CastContent {
	private String subscribe;
	private String message;
	private Date date;
	private UserData from;
	private Collection recipientsTo = new Vector();

	public MessageData(String subscribe, String message, Date date, UserData from) {
		this.subscribe = subscribe;
		this.message = message;
		this.date = date;
		this.from = from;
	}

	public String getMessage() {
		return message;
	}

	public Date getDate() {
		return date;
	}

	public UserData getFrom() {
		return from;
	}

	public void addRecipient(UserData user) {
		recipientsTo.add(user);
	}

	public Collection getRecipientsTo() {
		return recipientsTo;
	}

	public String toString() {
		return from.getUsername() + ": " + message;
	}
}
