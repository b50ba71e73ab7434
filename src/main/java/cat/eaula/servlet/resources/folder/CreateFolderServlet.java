/*
 * Handles a POST that creates a child folder under the folder whose id arrives in the "id"
 * parameter, named from "name" and owned by the session's user. The new folder is stored, linked
 * into its parent, indexed for queries and then forwarded to folder.jsp as the "folder" attribute.
 * Any FolderException from these steps is rethrown as a ServletException.
 */
package cat.eaula.servlet.resources.folder;

import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.FolderException;
import cat.eaula.logic.services.FolderService;
import cat.eaula.logic.services.QueryService;

import easypastry.util.Utilities;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet encarregat de crear una carpeta dins de la carpeta pare indicada.
 */
@SuppressWarnings("serial")
public class CreateFolderServlet extends HttpServlet {
	private FolderService folderService;
	private QueryService queryService;
	
	/**
	 * Each servlet instance builds its own service objects once here, before it handles any
	 * request.
	 */
	public void init(ServletConfig config) throws ServletException {
		folderService = new FolderService();
		queryService = new QueryService();
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String parentId = request.getParameter("id");
		String name = request.getParameter("name");
		try {
			HttpSession session = request.getSession();
			UserData user = (UserData) session.getAttribute("user");
			FolderData parent = folderService.getFolder(parentId);
			FolderData folder = new FolderData();
			folder.setName(name);
			folder.setCreated(new Date());
			// The parent and owner must both be set before the id is computed below, because the
			// id is derived from the complete path.
			folder.setParent(parent.clone());
			folder.setOwner(user.clone());
			// The folder id is a hash of getCompletPath(), so it follows from the folder's place
			// in the tree rather than being generated separately.
			folder.setId(Utilities.generateStringHash(folder.getCompletPath()));
			// The child is stored before the parent that refers to it is updated, and it is
			// indexed only after both writes succeed.
			folderService.setFolder(folder);
			parent.addFolder(folder);
			folderService.updateFolder(parent);
			queryService.index(folder);
			request.setAttribute("folder",folder);
			request.getRequestDispatcher("folder.jsp").forward(request, response);
		} catch (FolderException e) {
			throw new ServletException(e); 			
		}
	}
}
