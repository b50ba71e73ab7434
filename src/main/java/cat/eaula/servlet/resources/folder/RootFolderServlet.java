/*
 * Shows the root folder by forwarding it to folder.jsp as the "folder" attribute, the same way
 * FolderServlet shows any folder, but it takes no request parameter.
 */
package cat.eaula.servlet.resources.folder;

import cat.eaula.logic.exception.FolderException;
import cat.eaula.logic.services.FolderService;

import easypastry.util.Utilities;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet encarregat de mostrar la carpeta arrel.
 */
@SuppressWarnings("serial")
public class RootFolderServlet extends HttpServlet {
	private FolderService folderService;
	
	public void init(ServletConfig config) throws ServletException {
		folderService = new FolderService();
	}
		
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			// The root is found by the hash of "/". This mirrors the hash-of-path ids used when
			// folders are created, so the root id never has to be sent by the client.
			request.setAttribute("folder",folderService.getFolder(Utilities.generateStringHash("/")));
			request.getRequestDispatcher("folder.jsp").forward(request, response);
		} catch (FolderException e) {
			throw new ServletException(e); 			
		}
	}
}
