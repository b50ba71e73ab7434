/*
 * Lists the other users for the logged-in user. It reads all users from UserService, drops the
 * "system" account and the session's own user, and forwards clones of the rest to users.jsp as the
 * "users" attribute. A lookup failure becomes a ServletException.
 */
package cat.eaula.servlet.user;

import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.InvalidUserException;
import cat.eaula.logic.services.UserService;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GetUsersServlet extends HttpServlet {
	private UserService userService;
	
	public void init(ServletConfig config) throws ServletException {
		userService = new UserService();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    HttpSession session = request.getSession();
	    // The session user's username is compared with every entry below.
	    UserData user = (UserData)session.getAttribute("user");
		try {
			Collection filter = new Vector();
			Collection users = userService.getUsers();
			Iterator iter = users.iterator();
			while (iter.hasNext()) {
				UserData userData = (UserData)iter.next();
				// Entries keep the iteration order of getUsers. For example, the users system, u1
				// and u2 with session user u1 leave only u2 in the list.
				if (!userData.getUsername().equals("system") && (!userData.getUsername().equals(user.getUsername())))
					filter.add(userData.clone());
			}
			request.setAttribute("users",filter);
			request.getRequestDispatcher("users.jsp").forward(request, response);
		} catch (InvalidUserException e) {
			throw new ServletException(e);
		}
	}

}
