/*
 * Builds the child listing of one folder, named by the "node" parameter, as a JSON array and
 * forwards it to folderJson.jsp as the "folders" attribute. Entries come in a fixed order:
 * subfolders first, then bookmarks, then files. Each entry carries text, id, type, cls,
 * contentType and leaf, plus a created date and an owner only when those are set. A
 * FolderException becomes a ServletException, while a JSONException is only printed and no forward
 * happens for that request.
 */
package cat.eaula.servlet.resources.folder;

import cat.eaula.logic.domain.BookmarkData;
import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.exception.FolderException;
import cat.eaula.logic.services.FolderService;
import cat.eaula.servlet.util.MimeTypeManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet encarregat de mostrar la JSON de la carpeta
 */
public class FolderJSONServlet extends HttpServlet {
	private FolderService folderService;
	
	public void init(ServletConfig config) throws ServletException {
		folderService = new FolderService();
	}
	
	/**
	 * POST is handled exactly like GET, so either method returns the same listing.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request,response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {		
		String id = request.getParameter("node");
		try {
			JSONArray arrayFolders = new JSONArray();
			FolderData folder = folderService.getFolder(id);
			// Each of the three collections is checked for null on its own. A null or empty
			// collection adds no entries, and a folder with none of them yields an empty array.
			if (folder.getChildFolders() != null) {
				Iterator iter = folder.getChildFolders().iterator();
				while (iter.hasNext()) {
					FolderData child = (FolderData)iter.next();					
					JSONObject jsonAula = new JSONObject();
					jsonAula.put("text", child.getName());
					jsonAula.put("contentType",MimeTypeManager.getContentTypeIcone("folder"));					
					jsonAula.put("id", child.getId());
					jsonAula.put("type", "folder");
					jsonAula.put("cls", "folder");
					if (child.getCreated() != null) {
						// A new formatter is built for each entry, and the pattern shows the day
						// and month as two digits followed by the four-digit year.
						SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
						jsonAula.put("created", format.format(child.getCreated()));
					}					
					if (child.getOwner() != null)
						jsonAula.put("owner", child.getOwner().getUsername());
					// Subfolders are always marked as downloaded and not leaves, whereas the
					// downloaded flag for files depends on whether a local copy exists.
					jsonAula.put("downloaded",true);
					jsonAula.put("leaf", false);
					arrayFolders.put(jsonAula);
				}
			}
			if (folder.getBookmarks() != null) {
				Iterator iterMarks = folder.getBookmarks().iterator();
				 while(iterMarks.hasNext()) {
					 BookmarkData bookmarkData = (BookmarkData)iterMarks.next();
					 JSONObject jsonAula = new JSONObject();
					 jsonAula.put("text", bookmarkData.getName());
					 jsonAula.put("type", "bookmark");
					 jsonAula.put("id", bookmarkData.getId());
					 jsonAula.put("contentType",MimeTypeManager.getContentTypeIcone("bookmark"));
					 // Bookmarks get an empty size and carry their URL. They share the "file"
					 // class with files but use a fixed "bookmark" icon key.
					 jsonAula.put("size", "");
					 jsonAula.put("cls", "file");
					 jsonAula.put("leaf", true);
					 jsonAula.put("url", bookmarkData.getUrl());
					 if (bookmarkData.getCreated() != null) {
						SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
						jsonAula.put("created", format.format(bookmarkData.getCreated()));
					 }
						if (bookmarkData.getOwner() != null)
							jsonAula.put("owner", bookmarkData.getOwner().getUsername());
					 arrayFolders.put(jsonAula);					 
				 }
			}
			if (folder.getFiles() != null) {
				 Iterator iterFiles = folder.getFiles().iterator();
				 while(iterFiles.hasNext()) {
					 FileDescriptorData fileDescriptorData = (FileDescriptorData)iterFiles.next();
					 JSONObject jsonAula = new JSONObject();
					 jsonAula.put("text", fileDescriptorData.getName());
					 jsonAula.put("type", "file");
					 jsonAula.put("id", fileDescriptorData.getId());
					 // The icon is looked up by the file's own content type, while folders and
					 // bookmarks use fixed keys.
					 jsonAula.put("contentType",MimeTypeManager.getContentTypeIcone(fileDescriptorData.getContentType()));
					 jsonAula.put("size", fileDescriptorData.getSize());
					 jsonAula.put("cls", "file");
					 jsonAula.put("leaf", true);
					 if (fileDescriptorData.getCreated() != null) {
							SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
							jsonAula.put("created", format.format(fileDescriptorData.getCreated()));
					 }
					 if (fileDescriptorData.getOwner() != null)
							jsonAula.put("owner", fileDescriptorData.getOwner().getUsername());
					 // The path is rebuilt for every file. A file counts as downloaded when a file
					 // named by its id exists under user.home/eAula/shared.
					 String path = System.getProperty("user.home")+File.separator+"eAula"+File.separator+"shared";
					 File file = new File(path+File.separator+fileDescriptorData.getId());
					 if (file.exists())
						 jsonAula.put("downloaded", true);
					 else
						 jsonAula.put("downloaded", false);
					 arrayFolders.put(jsonAula);
				 }
			}
			request.setAttribute("folders",arrayFolders);
			request.getRequestDispatcher("folderJson.jsp").forward(request, response);
		} catch (FolderException e) {
			throw new ServletException(e);
		} catch (JSONException e) {
			// Only the stack trace is printed here, so neither a forward nor an exception reaches
			// the client.
			e.printStackTrace();
		} 
	}
}
