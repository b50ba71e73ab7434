package cat.eaula.logic.exception;

/**
 * Raised when a resource key has no entry or the resource store fails.
 */
public class ResourceException extends Exception {

	public ResourceException() {
		super();
	}

	/**
	 * Cosntrue l'objete amb el missatge d'errado donat per {@code msg}.
	 * 
	 * @param msg The reason of the exception.
	 */
	public ResourceException(String msg) {
		super(msg);
	}
}
