package cat.eaula.logic.exception;

/**
 * Raised when a file descriptor cannot be read from or written to the resource store.
 */
public class FileException extends Exception {

	public FileException() {
		super();
	}

	/**
	 * Cosntrue l'objete amb el missatge d'errado donat per {@code msg}.
	 * 
	 * @param msg The reason of the exception.
	 */
	public FileException(String msg) {
		super(msg);
	}
}
