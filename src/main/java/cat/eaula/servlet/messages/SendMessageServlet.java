package cat.eaula.servlet.messages;

import cat.eaula.logic.domain.MessageData;
import cat.eaula.logic.domain.UserData;

import easypastry.cast.CastHandler;
import easypastry.core.PastryKernel;
import easypastry.util.Utilities;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet sends a message to the selected users over the eAula channel
 */
public class SendMessageServlet extends HttpServlet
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
        HttpSession session=request.getSession();
        ServletContext context = getServletContext();

        UserData user = (UserData) session.getAttribute("user");
        //init messages set
        HashSet messages = (HashSet) context.getAttribute("messages");
        // Creates the shared set on first use so later reads of the "messages" attribute find one.
        if (messages == null)
        {
            messages = new HashSet();
        }
        context.setAttribute("messages", messages);

        String subscribe = Utilities.generateStringHash("p2p://eAula");
        String message = request.getParameter("message");

        // The message carries the channel id, the text, the send time and the sender.
        MessageData messageData = new MessageData(subscribe, message, new Date(), user);


        String[] users = request.getParameterValues("users");
        if (users != null)
        {
            for (int i=0; i < users.length; i++)
            {
                // Each recipient is built from its username alone.
                messageData.addRecipient(new UserData(users[i]));
            }

            if (users.length > 0)
            {
                // Create Multicast connection
                CastHandler cast = PastryKernel.getCastHandler();
                // The node subscribes to the channel before it multicasts the message.
                cast.subscribe(subscribe);
                cast.sendMulticast(subscribe, messageData);
            }
        }

    }

}
