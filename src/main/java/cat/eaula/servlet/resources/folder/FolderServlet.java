/*
 * Shows one folder. It looks up the folder whose id is the "id" request parameter, sets it on the
 * request as "folder" and forwards to folder.jsp. A FolderException from the lookup is rethrown as
 * a ServletException.
 */
package cat.eaula.servlet.resources.folder;

import cat.eaula.logic.exception.FolderException;
import cat.eaula.logic.services.FolderService;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet encarregat de mostrar la carpeta.
 */
@SuppressWarnings("serial")
public class FolderServlet extends HttpServlet {
	private FolderService folderService;
	
	public void init(ServletConfig config) throws ServletException {
		folderService = new FolderService();
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The parameter is passed on unchanged, so a request without "id" reaches getFolder with
		// null.
		String id = request.getParameter("id");
		try {
			request.setAttribute("folder", folderService.getFolder(id));
			request.getRequestDispatcher("folder.jsp").forward(request, response);
		} catch (FolderException e) {
			throw new ServletException(e);
		}
	}
}
