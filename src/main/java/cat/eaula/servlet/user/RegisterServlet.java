package cat.eaula.servlet.user;

import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.domain.MessageData;
import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.FolderException;
import cat.eaula.logic.exception.InvalidUserException;
import cat.eaula.logic.services.FolderService;
import cat.eaula.logic.services.UserService;

import easypastry.cast.CastHandler;
import easypastry.core.PastryKernel;
import easypastry.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet encarregat d'enviar els atributs del usuari per crear el usuari.
 */
public class RegisterServlet extends HttpServlet {
	private UserService userService;
	private FolderService folderService;
	
	public void init(ServletConfig config) throws ServletException {
		userService = new UserService();
		folderService = new FolderService();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String username = request.getParameter("username");
		String password = request.getParameter("password");
		String name = request.getParameter("name");
		String firstname = request.getParameter("firstname");
		String eAulaPath = System.getProperty("user.home")+File.separator+"eAula";
		// This check runs before anything is stored, so a name like "../x", which resolves outside
		// eAula, is rejected without side effects.
		if (!isInsideFolder(new File(eAulaPath), new File(eAulaPath+File.separator+username))) {
			request.setAttribute("error", "Invalid username");
			request.getRequestDispatcher("login.jsp").forward(request, response);
			return;
		}
		UserData user = new UserData();
		user.setUsername(username);
		// Only the hash of the password is kept, and login later compares the hash of the typed
		// password with it.
		user.setPassword(Utilities.generateStringHash(password));
		user.setName(name);
		user.setFirstName(firstname);
		try {
			userService.setUser(user);
			// Creem la carpeta personal
			FolderData home = folderService.getFolder(Utilities.generateStringHash("p2p://home"));
			FolderData homeUser = new FolderData();
			homeUser.setName(username);
			homeUser.setCreated(new Date());
			homeUser.setModified(new Date());
			homeUser.setOwner(user.clone());
			homeUser.setParent(home.clone());
			// As with any folder, the id is a hash of the complete path, so the owner and parent
			// are set before it.
			homeUser.setId(Utilities.generateStringHash(homeUser.getCompletPath()));
			//Cridem a la persistència
			folderService.setFolder(homeUser);
			// A clone of the new folder is linked into home, which is then written back. If that
			// update fails, the error is logged and passed to the FolderException handler below,
			// by which point the user and folder are already stored.
			home.addFolder(homeUser.clone());
			try {
				folderService.updateFolder(home);
			} catch (FolderException e1) {
				System.out.println("Error updating "+home);
				throw e1;
			}
			// Creem la carpeta eAula/username
			File folderUser = new File(System.getProperty("user.home")+File.separator+"eAula"+File.separator+user.getUsername());
			if (!folderUser.exists())
				folderUser.mkdir();
			// Creem la carpeta eAula/username/downloads
			File folderDownloads = new File(System.getProperty("user.home")+File.separator+"eAula"+File.separator+username+File.separator+"downloads");
			if (!folderDownloads.exists())
				folderDownloads.mkdir();
			HttpSession session = request.getSession();
			// The session id is changed before the user is stored in the session, so the id used
			// before registration never carries the logged-in user.
			request.changeSessionId();
			session.setAttribute("user",user.clone());
			
			// Creem el missatge i enviem el missatge de creació
			Collection users = userService.getUsers();
			String subscribe = Utilities.generateStringHash("p2p://eAula");
			String message = "New user "+user.getUsername()+" has just register.";
			MessageData messageData = new MessageData(subscribe,message,new Date(),user);
			if (users != null) {
				Iterator iterUser = users.iterator();
				while (iterUser.hasNext()) {
					UserData userData = (UserData)iterUser.next();
					if (!userData.getUsername().equals(user.getUsername()))
						messageData.addRecipient(new UserData(userData.getUsername()));	
				}
				// Enviem el missatge
				if (users.size() > 0) {
					CastHandler cast = PastryKernel.getCastHandler();
					cast.subscribe(subscribe);
					cast.sendMulticast(subscribe,messageData);					
				}
			}
			response.sendRedirect("home.html");
		} catch (FolderException e) {
			System.out.println("Home folder don't exist:"+e);
			request.setAttribute("error", e.getMessage());
			request.getRequestDispatcher("login.jsp").forward(request, response);
		} catch (InvalidUserException e) {
			request.setAttribute("error", "Invalid username");
			request.getRequestDispatcher("login.jsp").forward(request, response);			
		}
	}

	/**
	 * Compares canonical paths and appends a separator to the base so that a sibling such as
	 * eAula2 cannot match by prefix. For example, with base /h/eAula, the target /h/eAula/u/..
	 * resolves to /h/eAula, which lacks the trailing separator and is rejected. An IOException
	 * from getCanonicalPath propagates out of doPost.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
}
