/*
 * Runs a keyword search and returns the matches as JSON tree nodes. QueryService supplies the ids,
 * and ResourceService resolves each one to a folder, file or bookmark. Each becomes an object with
 * text, id, type, cls, leaf, an icon from MimeTypeManager and, when present, the creation date and
 * owner. A lookup or JSON error is printed and skips only that id, and the array is forwarded to
 * filesJson.jsp.
 */
package cat.eaula.servlet.resources.file;

import cat.eaula.logic.domain.BookmarkData;
import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.domain.ResourceData;
import cat.eaula.logic.exception.ResourceException;
import cat.eaula.logic.services.QueryService;
import cat.eaula.logic.services.ResourceService;
import cat.eaula.servlet.util.MimeTypeManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilesServlet extends HttpServlet {

	private ResourceService resourceService;
	private QueryService queryService;

	public void init(ServletConfig config) throws ServletException {
		this.resourceService = new ResourceService();
		this.queryService = new QueryService();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
        String keywords = request.getParameter("keywords");
		
		JSONArray arrayFiles = new JSONArray();
		
		// Each result is cast to a String id.
		Collection files = this.queryService.executeQuery(keywords);
		
		for(Iterator iter = files.iterator() ; iter.hasNext() ; ){
			String fileId = (String) iter.next();
			
			try {
				
				ResourceData resource = this.resourceService.get(fileId);
				
				// The three type checks are independent; a resource of any other type produces no
				// entry.
				if (resource.getType() == ResourceData.TYPE_FOLDER) {

					FolderData child = (FolderData) resource;

					JSONObject jsonAula = new JSONObject();
					jsonAula.put("text", child.getName());
					jsonAula.put("contentType", MimeTypeManager
							.getContentTypeIcone("folder"));
					jsonAula.put("id", child.getId());
					jsonAula.put("type", "folder");
					jsonAula.put("cls", "folder");
					if (child.getCreated() != null) {
						// Dates are written as two-digit day, two-digit month and four-digit year.
						SimpleDateFormat format = new SimpleDateFormat(
								"dd/MM/yyyy");
						jsonAula.put("created", format
								.format(child.getCreated()));
					}
					if (child.getOwner() != null) {
						jsonAula.put("owner", child.getOwner().getUsername());
					}
					// Folders are always reported as downloaded and as non-leaf so the tree can
					// expand them.
					jsonAula.put("downloaded", true);
					jsonAula.put("leaf", false);
					arrayFiles.put(jsonAula);

				}

				if (resource.getType() == ResourceData.TYPE_FILE) {

					FileDescriptorData file = (FileDescriptorData) resource;

					JSONObject jsonAula = new JSONObject();
					jsonAula.put("text", file.getName());
					jsonAula.put("type", "file");
					jsonAula.put("id", file.getId());
					jsonAula.put("contentType", MimeTypeManager
							.getContentTypeIcone(file.getContentType()));
					jsonAula.put("size", file.getSize());
					jsonAula.put("cls", "file");
					jsonAula.put("leaf", true);
					if (file.getCreated() != null) {
						SimpleDateFormat format = new SimpleDateFormat(
								"dd/MM/yyyy");
						jsonAula.put("created", format.format(file
								.getCreated()));
					}
					if (file.getOwner() != null) {
						jsonAula.put("owner", file.getOwner().getUsername());
					}

					// A file counts as downloaded when a file named by its id exists in the shared
					// directory, where CreateFileServlet stores uploads.
					String path = System.getProperty("user.home")
							+ File.separator + "eAula" + File.separator
							+ "shared";
					File f = new File(path + File.separator + file.getId());
					if (f.exists()) {
						jsonAula.put("downloaded", true);
					} else{
						jsonAula.put("downloaded", false);
					}
					
					arrayFiles.put(jsonAula);
				}

				if (resource.getType() == ResourceData.TYPE_BOOKMARK) {

					BookmarkData bookmarkData = (BookmarkData) resource;

					JSONObject jsonAula = new JSONObject();
					jsonAula.put("text", bookmarkData.getName());
					jsonAula.put("type", "bookmark");
					jsonAula.put("id", bookmarkData.getId());
					jsonAula.put("contentType", MimeTypeManager
							.getContentTypeIcone("bookmark"));
					// Bookmarks have no size and reuse the "file" class, and they also carry their
					// url.
					jsonAula.put("size", "");
					jsonAula.put("cls", "file");
					jsonAula.put("leaf", true);
					jsonAula.put("url", bookmarkData.getUrl());

					if (bookmarkData.getCreated() != null) {
						SimpleDateFormat format = new SimpleDateFormat(
								"dd/MM/yyyy");
						jsonAula.put("created", format.format(bookmarkData
								.getCreated()));
					}
					if (bookmarkData.getOwner() != null) {
						jsonAula.put("owner", bookmarkData.getOwner()
								.getUsername());
					}

					arrayFiles.put(jsonAula);
				}

			} catch (JSONException e) {
				// The error is printed and this id is left out, so the remaining results are still
				// returned.
				e.printStackTrace();
			} catch (ResourceException e) {
				e.printStackTrace();
			}
		}

		// The array may be empty when nothing matched or every lookup failed.
		request.setAttribute("files", arrayFiles);
		request.getRequestDispatcher("filesJson.jsp").forward(request, response);
	}
}
