package cat.eaula.logic.services;

import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.InvalidUserException;

import easypastry.core.PastryKernel;
import easypastry.dht.DHTException;
import easypastry.dht.DHTHandler;
import easypastry.util.Utilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class UserService {

	public UserService() {
	}

	public UserData getUser(String username) throws InvalidUserException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://users"));
			UserData user = (UserData) dht.get(username);
			if (user == null)
				throw new InvalidUserException("User don't exist");
			return user;
		} catch (DHTException e) {
			throw new InvalidUserException(e.getMessage());
		}
	}

	public void setUser(UserData user) throws InvalidUserException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://users"));
			UserData exist = (UserData) dht.get(user.getUsername());
			if (exist != null)
				throw new InvalidUserException("Username not available");
			dht.put(user.getUsername(), user);
			// Runs only after the name check and put succeed, so a rejected name adds nothing to
			// the list.
			setUserCollection(user);
		} catch (DHTException e) {
			throw new InvalidUserException(e.getMessage());
		}
	}
	
	/**
	 * Calling this directly for a user already listed adds a second entry, since nothing is
	 * checked before the append.
	 */
	public void setUserCollection(UserData user) throws InvalidUserException {
		DHTHandler dht = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://usersCollection"));
			Vector set = (Vector) dht.get(Utilities.generateStringHash("p2p://usersCollection"));
			if (set == null)
				set = new Vector();
			set.add(user.clone());
			dht.put(Utilities.generateStringHash("p2p://usersCollection"),set);
		} catch (DHTException e) {
			throw new InvalidUserException(e.getMessage());
		}
	}
	
	public Collection getUsers() throws InvalidUserException {
		DHTHandler dht = null;
		// Stays null, and is returned as null rather than empty, when no list has been stored yet.
		Collection users = null;
		try {
			dht = PastryKernel.getDHTHandler(Utilities.generateStringHash("p2p://usersCollection"));
			Vector set = (Vector) dht.get(Utilities.generateStringHash("p2p://usersCollection"));
			if (set != null){
				users = new Vector();
				Iterator iter = set.iterator();
				while(iter.hasNext()){
					UserData userData = (UserData) iter.next();
					users.add(userData.clone());
				}
			}
			return users;
		} catch (DHTException e) {
			throw new InvalidUserException(e.getMessage());
		}
	}

}
