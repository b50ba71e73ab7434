package cat.eaula.logic.exception;

/**
 * Raised when a bookmark lookup, insert or delete in the resource store fails.
 */
public class BookmarkException extends Exception {

	public BookmarkException() {
		super();
	}

	/**
	 * Cosntrue l'objete amb el missatge d'errado donat per {@code msg}.
	 * 
	 * @param msg The reason of the exception.
	 */
	public BookmarkException(String msg) {
		super(msg);
	}
}
