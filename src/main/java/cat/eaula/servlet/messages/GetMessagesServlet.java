/*
 * Hands the session user the messages waiting for them in the application-wide "messages" set.
 * Under the set's lock, it moves every message that names the user among its To recipients into a
 * new list and removes it from the set. It then forwards that list to messages.jsp as the request
 * attribute "messages". Because a message is removed from the shared set, the first recipient who
 * fetches it takes it away for every other recipient as well.
 */
package cat.eaula.servlet.messages;

import cat.eaula.logic.domain.MessageData;
import cat.eaula.logic.domain.UserData;

import java.io.IOException;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet returns the pending messages addressed to the session user
 */
public class GetMessagesServlet extends HttpServlet
{
    /**
     * This method process a post request
     * @param request Client Request
     * @param response Server Response
     * @throws ServletException
     * @throws java.io.IOException
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        //get session
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();

        UserData user = (UserData) session.getAttribute("user");
        // Shared set kept in the servlet context, which SendMessageServlet and
        // MessageReceiverServlet create when it is missing.
        HashSet messages = (HashSet) context.getAttribute("messages");

        Collection mess = new Vector();
        // Holds the set's monitor while iterating and removing, so that access to the set under
        // the same lock does not overlap.
        synchronized (messages)
        {
            Iterator iter = messages.iterator();
            try
            {
                while (iter.hasNext())
                {
                    MessageData messageData = (MessageData) iter.next();
                    // Only the To recipients are matched, by username.
                    Iterator iterU = messageData.getRecipientsTo().iterator();
                    while (iterU.hasNext())
                    {
                        UserData userData = (UserData) iterU.next();
                        System.out.println("User Session:" + user.getUsername() + " --- recipient:" + userData.getUsername());
                        if (userData.getUsername().equals(user.getUsername()))
                        {
                            mess.add(messageData);
                            // Removing through the iterator is the only way to drop the element
                            // while iterating it.
                            iter.remove();
                            // Stops after the first match, so a message is added to the result
                            // once, even if the user is listed more than once.
                            break;
                        }
                    }
                }

            }
            catch (ConcurrentModificationException e)
            {
            }
        }
        // The collected messages go to the JSP as the request attribute "messages".
        request.setAttribute("messages", mess);
        request.getRequestDispatcher("messages.jsp").forward(request, response);

    }
}
