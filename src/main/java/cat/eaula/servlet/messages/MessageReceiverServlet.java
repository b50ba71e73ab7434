package cat.eaula.servlet.messages;

import cat.eaula.listeners.HttpListener;

import easypastry.cast.CastHandler;
import easypastry.core.PastryKernel;
import easypastry.util.Utilities;

import java.io.IOException;
import java.util.HashSet;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet subscribes to the eAula channel and registers the message listener
 */
public class MessageReceiverServlet extends HttpServlet
{
    /**
     * This method process a post request
     * @throws ServletException
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        ServletContext context = getServletContext();
        //init messages set
        HashSet messages = (HashSet) context.getAttribute("messages");
        if (messages == null)
        {
            messages = new HashSet();
        }
        context.setAttribute("messages", messages);

        // Create Multicast connection to eAula channel
        CastHandler cast = PastryKernel.getCastHandler();
        String subscribe = Utilities.generateStringHash("p2p://eAula");
        cast.subscribe(subscribe);
        // Register listener
        cast.addDeliverListener(subscribe, new HttpListener(context));
    }
}
