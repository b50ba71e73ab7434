/*
 * Maps a content type string to the relative path of a GIF icon, for example "image/png" to
 * "image/png.gif", with a fallback icon for anything unlisted. One static table is filled once
 * when the class loads, and the single lookup method only reads it afterwards. Callers need no
 * setup or instance, and no call order applies.
 */
package cat.eaula.servlet.util;

import java.util.HashMap;

public class MimeTypeManager {

	/**
	 * Raw map from content type string to icon path. It is private and only written by the static
	 * initializer below, so its entries stay fixed after class loading.
	 */
	static private final HashMap contentTypes = new HashMap();
	
	static {
		// "folder" and "bookmark" are not real MIME types but share the table, so callers can ask
		// for their icons through the same lookup.
		contentTypes.put("folder", "folder.gif");
		contentTypes.put("bookmark", "bookmark.gif");
		// Each entry's value is the key plus ".gif", so a type's icon lives in a subdirectory
		// named after its top-level type. Adding a type here requires a matching image file at
		// that relative path.
		contentTypes.put("application/binary", "application/binary.gif");
		contentTypes.put("application/exe", "application/exe.gif");
		contentTypes.put("application/illustrator", "application/illustrator.gif");
		contentTypes.put("application/msword", "application/msword.gif");
		contentTypes.put("application/ogg", "application/ogg.gif");
		contentTypes.put("application/pdf", "application/pdf.gif");
		contentTypes.put("application/rar", "application/rar.gif");
		contentTypes.put("application/rtf", "application/rtf.gif");
		contentTypes.put("application/vnd.ms-access", "application/vnd.ms-access.gif");
		contentTypes.put("application/vnd.ms-excel", "application/vnd.ms-excel.gif");
		contentTypes.put("application/vnd.ms-powerpoint", "application/vnd.ms-powerpoint.gif");
		contentTypes.put("application/vnd.ms-project", "application/vnd.ms-project.gif");
		contentTypes.put("application/vnd.oasis.opendocument.database", "application/vnd.oasis.opendocument.database.gif");
		contentTypes.put("application/vnd.oasis.opendocument.graphics", "application/vnd.oasis.opendocument.graphics.gif");
		contentTypes.put("application/vnd.oasis.opendocument.presentation", "application/vnd.oasis.opendocument.presentation.gif");
		contentTypes.put("application/vnd.oasis.opendocument.spreadsheet", "application/vnd.oasis.opendocument.spreadsheet.gif");
		contentTypes.put("application/vnd.oasis.opendocument.text", "application/vnd.oasis.opendocument.text.gif");
		contentTypes.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.openxmlformats-officedocument.presentationml.presentation.gif");
		contentTypes.put("application/vnd.openxmlformats-officedocument.presentationml.slideshow", "application/vnd.openxmlformats-officedocument.presentationml.slideshow.gif");
		contentTypes.put("application/vnd.openxmlformats-officedocument.presentationml.template", "application/vnd.openxmlformats-officedocument.presentationml.template.gif");
		contentTypes.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.gif");
		contentTypes.put("application/vnd.openxmlformats-officedocument.spreadsheetml.template", "application/vnd.openxmlformats-officedocument.spreadsheetml.template.gif");
		contentTypes.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.gif");
		contentTypes.put("application/vnd.openxmlformats-officedocument.wordprocessingml.template", "application/vnd.openxmlformats-officedocument.wordprocessingml.template.gif");
		contentTypes.put("application/vnd.visio", "application/vnd.visio.gif");
		contentTypes.put("application/x-argouml", "application/x-argouml.gif");
		contentTypes.put("application/x-compressed-tar", "application/x-compressed-tar.gif");
		contentTypes.put("application/x-compressed", "application/x-compressed.gif");
		contentTypes.put("application/x-gzip", "application/x-gzip.gif");
		contentTypes.put("application/x-mspublisher", "application/x-mspublisher.gif");
		contentTypes.put("application/x-perl", "application/x-perl.gif");
		contentTypes.put("application/x-planner", "application/x-planner.gif");
		contentTypes.put("application/x-rar-compressed", "application/x-rar-compressed.gif");
		contentTypes.put("application/x-revelation", "application/x-revelation.gif");
		contentTypes.put("application/x-shellscript", "application/x-shellscript.gif");
		contentTypes.put("application/x-tar", "application/x-tar.gif");
		contentTypes.put("application/zip", "application/zip.gif");
		contentTypes.put("audio/mpeg", "audio/mpeg.gif");
		contentTypes.put("audio/x-ogg", "audio/x-ogg.gif");
		contentTypes.put("image/bmp", "image/bmp.gif");
		contentTypes.put("image/gif", "image/gif.gif");
		contentTypes.put("image/jpeg", "image/jpeg.gif");
		contentTypes.put("image/png", "image/png.gif");
		contentTypes.put("image/tiff", "image/tiff.gif");
		contentTypes.put("image/x-freehand", "image/x-freehand.gif");
		contentTypes.put("image/x-ico", "image/x-ico.gif");
		contentTypes.put("image/x-psd", "image/x-psd.gif");
		contentTypes.put("text/css", "text/css.gif");
		contentTypes.put("text/html", "text/html.gif");
		contentTypes.put("text/plain", "text/plain.gif");
		contentTypes.put("text/x-sql", "text/x-sql.gif");
		contentTypes.put("text/xml", "text/xml.gif");
		contentTypes.put("video/x-flv", "video/x-flv.gif");
	} 

	
	
	/**
	 * Private so the class is used only through its static method.
	 */
	private MimeTypeManager() {	
	}

	/**
	 * Returns the icon path for an exact, case-sensitive key match. "text/plain" gives
	 * "text/plain.gif", but "Text/Plain" or "text/html; charset=UTF-8" does not match and falls
	 * back. The result is a relative path; the caller must supply the directory the icons live
	 * under.
	 */
	public static String getContentTypeIcone(String mimetype) {
		// A null or unknown type is not in the map, so it gets the "application/exe" entry's path,
		// "application/exe.gif". The result is therefore never null while that entry exists.
		// Removing that entry would make unknown types return null.
		if (contentTypes.containsKey(mimetype)) 
			return (String) contentTypes.get(mimetype);
		else 
			return (String) contentTypes.get("application/exe");
	}
}
