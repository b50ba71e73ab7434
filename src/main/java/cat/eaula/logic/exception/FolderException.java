package cat.eaula.logic.exception;

/**
 * Raised when a folder lookup, insert or update in the resource store fails.
 */
public class FolderException extends Exception {

	public FolderException() {
		super();
	}

	/**
	 * Cosntrue l'objete amb el missatge d'errado donat per {@code msg}.
	 * 
	 * @param msg The reason of the exception.
	 */
	public FolderException(String msg) {
		super(msg);
	}
}
