/*
 * Maps a content type to the icon name type + ".gif". Anything unknown, a type with parameters, or
 * null gives "application/exe.gif".
 */
package cat.eaula.servlet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MimeTypeManagerTest {

	@Test
	public void aKnownTypeGivesItsIconAndAnyOtherTheFallback() {
		assertEquals("image/png.gif", MimeTypeManager.getContentTypeIcone("image/png"));
		assertEquals("folder.gif", MimeTypeManager.getContentTypeIcone("folder"));
		assertEquals("application/exe.gif", MimeTypeManager.getContentTypeIcone("text/html; charset=UTF-8"));
		assertEquals("application/exe.gif", MimeTypeManager.getContentTypeIcone(null));
	}
}
