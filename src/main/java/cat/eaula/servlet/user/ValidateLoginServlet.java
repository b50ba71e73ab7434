/*
 * Logs a user in by loading the user by name and comparing the hash of the submitted password with
 * the stored one. On a mismatch it forwards to /login.jsp with an error. On a match it changes the
 * session id, stores the user in the session, makes sure eAula/username and its downloads
 * directory exist, multicasts a login notice to the other users and redirects to home.html. An
 * InvalidUserException from the lookup has its message shown on the login page.
 */
package cat.eaula.servlet.user;

import cat.eaula.logic.domain.MessageData;
import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.InvalidUserException;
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
 * Servlet encarregat de validar l'inici de sessió de l'usuari.
 */
public class ValidateLoginServlet extends HttpServlet {
	private UserService userService;
	
	public void init(ServletConfig config) throws ServletException {
		userService = new UserService();
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String username = request.getParameter("username");
		String password = request.getParameter("password");
		try {
			UserData user = userService.getUser(username);
			// Passwords are compared only as hashes, in the same form RegisterServlet stores them.
			if (!Utilities.generateStringHash(password).equals(user.getPassword())) {
				request.setAttribute("error", "Password incorrect");
				request.getRequestDispatcher("/login.jsp").forward(request, response);				
			} else {
				HttpSession session = request.getSession();
				// Changing the id before setting the attribute keeps the pre-login session id from
				// carrying the logged-in user.
				request.changeSessionId();
				session.setAttribute("user",user.clone());
				// Creem la carpeta eAula/username
				File folderUser = new File(System.getProperty("user.home")+File.separator+"eAula"+File.separator+user.getUsername());
				// The directories are created only when the username resolves inside eAula.
				// Otherwise the login still proceeds, just without them.
				if (isInsideFolder(new File(System.getProperty("user.home")+File.separator+"eAula"), folderUser)) {
					if (!folderUser.exists())
						folderUser.mkdir();
					// Creem la carpeta eAula/username/downloads
					File folderDownloads = new File(System.getProperty("user.home")+File.separator+"eAula"+File.separator+user.getUsername()+File.separator+"downloads");
					if (!folderDownloads.exists())
						folderDownloads.mkdir();
				}
				
				Collection users = userService.getUsers();
				String subscribe = Utilities.generateStringHash("p2p://eAula");
				String message = "User "+user.getUsername()+" has just login.";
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
			}
		} catch (InvalidUserException e) {
			request.setAttribute("error", e.getMessage());
			request.getRequestDispatcher("/login.jsp").forward(request, response);
		}
	}

	/**
	 * Same prefix test as at registration: the canonical target must start with the canonical base
	 * plus a separator, so the base itself and siblings sharing its prefix fail.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

}
