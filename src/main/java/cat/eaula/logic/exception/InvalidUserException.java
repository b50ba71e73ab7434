package cat.eaula.logic.exception;

/**
 * Raised when a user is missing, already taken, or the user store fails.
 */
public class InvalidUserException extends Exception {

	public InvalidUserException() {
		super();
	}

	/**
	 * Cosntrue l'objete amb el missatge d'errado donat per {@code msg}.
	 * 
	 * @param msg
	 *            The reason of the exception.
	 */
	public InvalidUserException(String msg) {
		super(msg);
	}
}
