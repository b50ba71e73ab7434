/*
 * Answers a GET by sending the file in ~/eAula/shared named by the id parameter as raw bytes. If
 * DownloadResourceServlet.isInside rejects the file for the shared directory, or it is not a
 * regular file, the servlet sends 404 and writes nothing else.
 */
package cat.eaula.servlet.resources.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serveix una part d'un fitxer compartit, ~/eAula/shared/id, als altres nodes.
 */
public class DownloadPartServlet extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String path = System.getProperty("user.home") + File.separator + "eAula" + File.separator + "shared";
		File part = new File(path + File.separator + request.getParameter("id"));
		if (!DownloadResourceServlet.isInside(path, part) || !part.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/octet-stream");
		// The length goes out before the copy, so the peer knows where the part's bytes end.
		response.setContentLength((int) part.length());
		Files.copy(part.toPath(), response.getOutputStream());
	}
}
