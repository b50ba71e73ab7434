/*
 * Downloads a file's parts for the session user and reassembles it. A clone of the descriptor sits
 * in the session "downloads" set while work is in progress, which lets DownloadReportServlet show
 * it. CostCalculator picks a host, and each of that host's parts is fetched by URL into the user's
 * downloads directory before FileJoiner runs against the shared directory. A second pass over the
 * parts builds the JSON report and moves each part file into the shared directory. The clone is
 * removed on success, on a failed part download and when no host is found.
 */
package cat.eaula.servlet.resources.file;

import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.FilePartData;
import cat.eaula.logic.domain.HostData;
import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.FileException;
import cat.eaula.logic.pluggins.CostCalculator;
import cat.eaula.logic.services.FileService;
import cat.eaula.logic.services.FolderService;
import cat.eaula.logic.util.file.FileJoiner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadResourceServlet extends HttpServlet {

	private FolderService folderService;
	private FileService fileService;
	private ServletConfig config;

	public void init(ServletConfig config) throws ServletException {
		this.folderService = new FolderService();
		this.fileService = new FileService();
		this.config = config;
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST and GET are handled identically.
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		HttpSession session = request.getSession();
		UserData user = (UserData) session.getAttribute("user");
		// The set is created lazily, once per session.
		if(session.getAttribute("downloads") == null ){
			session.setAttribute("downloads", new HashSet<FileDescriptorData>());
		}
		Collection<FileDescriptorData> downloads = (Collection<FileDescriptorData>) session.getAttribute("downloads");
		
		String id = request.getParameter("id");
		
		String path = System.getProperty("user.home") + File.separator + "eAula" + File.separator + user.getUsername()+File.separator+"downloads";
		try {
			
			FileDescriptorData file = this.fileService.getFile(id);
			FileDescriptorData clon = file.clone();
			downloads.add(clon);
			// The attribute is set again after each change so the session sees the updated
			// collection.
			session.setAttribute("downloads", downloads);
			
			CostCalculator cost = new CostCalculator(file);
			// A null host means no host holds every part, which is reported as a FileException.
			HostData host = cost.calculate();
			
			if (host != null) {
				Iterator iter = host.getParts().iterator();

				while (iter.hasNext()) {
					FilePartData part = (FilePartData) iter.next();
					File f = new File(path + File.separator + part.getId());
					// Skips any part whose id would resolve outside the downloads directory, such
					// as one containing "..".
					if (!isInside(path, f)) {
						continue;
					}
					try {
						download(part.getUrl(), f);
					} catch (IOException e) {
						// Removing the same clone object that was added takes the entry off the
						// report; the IOException then propagates unwrapped.
						downloads.remove(clon);
						throw e;
					}
				}
				
				File pathShared = new File(System.getProperty("user.home") + File.separator + "eAula" + File.separator + "shared");
				
				FileJoiner joiner = new FileJoiner(System.getProperty("user.home") + File.separator + "eAula" + File.separator + "shared",file);
				// Runs only after every accepted part has been downloaded.
				joiner.run();
				
				JSONArray arrayFiles = new JSONArray();
				
				// The second pass repeats the isInside filter so it reports exactly the parts
				// fetched above.
				iter = host.getParts().iterator();
				while (iter.hasNext()) {
					
					FilePartData part = (FilePartData) iter.next();
					File f = new File(path + File.separator + part.getId());
					if (!isInside(path, f)) {
						continue;
					}
					
					JSONObject jsonFile = new JSONObject();
					jsonFile.put("name", file.getName());
					jsonFile.put("size", part.getSize());
					jsonFile.put("part", f.getName());
					// Read before the move below, while the part is still in the downloads
					// directory.
					jsonFile.put("downloaded", f.length() );
					arrayFiles.put(jsonFile);
					
					// The return value of renameTo is not checked.
					f.renameTo(new File(pathShared, f.getName()));
				}
				
				downloads.remove(clon);
				session.setAttribute("downloads", downloads);
				
				request.setAttribute("files", arrayFiles);
				request.getRequestDispatcher("downloadReport.jsp").forward(request, response);
			} else {
				downloads.remove(clon);
				throw new FileException("No host holds every part of " + file.getName());
			}

		} catch (FileException e) {
			throw new ServletException(e);
		} catch (JSONException e) {
			throw new ServletException(e);
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the appended separator stops a
	 * sibling such as ".../downloads2" from matching ".../downloads"; the base itself also fails.
	 * Example: base /h/eAula/u/downloads and f /h/eAula/u/downloads/../x give /h/eAula/u/x, so the
	 * result is false.
	 */
	static boolean isInside(String base, File f) throws IOException {
		String dir = new File(base).getCanonicalPath();
		return f.getCanonicalPath().startsWith(dir + File.separator);
	}

	/**
	 * Streams the URL's content into localFile in 1024-byte chunks. The local file is opened
	 * before connecting, so it is created or truncated even if the connection then fails.
	 */
	public static void download(String address, File localFile) throws IOException {
		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;

		try {
			System.out.println("Devallant: "+address);
			URL url = new URL(address);
			out = new BufferedOutputStream(new FileOutputStream(localFile));
			conn = url.openConnection();
			in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			
			int numRead;
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
			}

		} finally {
			// Closes the input stream before the output stream; errors while closing are
			// swallowed.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
			}
		}
	}
}
