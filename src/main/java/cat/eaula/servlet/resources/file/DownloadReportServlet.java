/*
 * Reports progress for the files listed in the session's "downloads" collection. For each
 * descriptor it scans the user's downloads directory for entries whose names start with the
 * descriptor id. Each match becomes a JSON object holding the file's name, its total size, the
 * entry name and the bytes currently on disk. The array goes to downloadReport.jsp, or false if
 * the session has no "downloads" attribute.
 */
package cat.eaula.servlet.resources.file;

import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.UserData;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadReportServlet extends HttpServlet {

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		HttpSession session = request.getSession();
		UserData user = (UserData) session.getAttribute("user");
		// This is the same per-user directory that DownloadResourceServlet writes parts into.
		File downloadFolder = new File(System.getProperty("user.home")+File.separator+"eAula"+File.separator+user.getUsername()+File.separator+"downloads");
		Collection<FileDescriptorData> downloads = (Collection<FileDescriptorData> ) session.getAttribute("downloads");
		
		if(downloads != null){
			JSONArray arrayFiles = new JSONArray();
			try {
				if(downloads.size()>0){
					for (Iterator iter = downloads.iterator(); iter.hasNext();) {
						FileDescriptorData fileData = (FileDescriptorData) iter.next();
						// The listing is taken again for each descriptor and is null when the
						// directory does not exist, in which case that descriptor adds nothing.
						String [] parts = downloadFolder.list();
						if(parts!=null){
							for(int i=0 ; i< parts.length ; i++){
								// Entries are matched by id prefix, so one descriptor can produce
								// several entries.
								if(parts[i].startsWith(fileData.getId())){
									
									File part = new File(System.getProperty("user.home")+File.separator+"eAula"+File.separator+user.getUsername()+File.separator+"downloads"+File.separator+parts[i]);
									
									JSONObject jsonFile = new JSONObject();
									jsonFile.put("name", fileData.getName());
									jsonFile.put("size", fileData.getSize());
									jsonFile.put("part", parts[i]);
									// "downloaded" is the entry's current length, while "size" is
									// the whole file's size, so the page can compare the two.
									jsonFile.put("downloaded", part.length());
									arrayFiles.put(jsonFile);
								}
							}
						}
					}
				}
				// An empty array is set when the collection exists but holds nothing.
				request.setAttribute("files", arrayFiles);
			} catch (JSONException e) {
				// On a JSON error no "files" attribute is set, but the request is still forwarded.
				e.printStackTrace();
			}
		}else request.setAttribute("files", false);
		
		
		request.getRequestDispatcher("downloadReport.jsp").forward(request, response);
		
	}

}
