/*
 * Creates a bookmark inside a folder and, when asked, announces it to chosen users. The bookmark's
 * id is derived from the parent folder's path and the bookmark name. The bookmark is stored,
 * linked into the parent folder, the updated folder is saved, and the bookmark is indexed for
 * queries. A text notice is then multicast on the eAula channel to each username in the "users"
 * parameters. Bookmark and folder failures reach the container as ServletException.
 */
package cat.eaula.servlet.resources.bookmark;

import cat.eaula.logic.domain.BookmarkData;
import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.domain.MessageData;
import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.BookmarkException;
import cat.eaula.logic.exception.FolderException;
import cat.eaula.logic.services.BookmarkService;
import cat.eaula.logic.services.FolderService;
import cat.eaula.logic.services.QueryService;

import easypastry.cast.CastHandler;
import easypastry.core.PastryKernel;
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
 * This servlet create a new bookmark resource
 */
public class CreateBookmarkServlet extends HttpServlet
{
    /**
     * Service objects are created once in init and shared by every request this servlet handles.
     */
    private BookmarkService bookmarkService;
    private FolderService folderService;
    private QueryService queryService;
    
    /**
     * This method init the classes
     * @param config
     * @throws javax.servlet.ServletException
     */
    @Override
    public void init(ServletConfig config) throws ServletException
    {
        this.bookmarkService = new BookmarkService();
        this.folderService = new FolderService();
        this.queryService = new QueryService();
    }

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
        // "id" is the id of the parent folder, not of the new bookmark.
        String parentId = request.getParameter("id");
        String name = request.getParameter("name");
        String url = request.getParameter("url");
        String description = request.getParameter("description");

        try
        {
            HttpSession session = request.getSession();
            UserData user = (UserData) session.getAttribute("user");
            FolderData parent = this.folderService.getFolder(parentId);

            BookmarkData mark = new BookmarkData();
            mark.setName(name);
            mark.setUrl(url);
            mark.setCreated(new Date());
            // The owner and parent are stored as clones, not as the live session and folder
            // objects.
            mark.setOwner(user.clone());
            mark.setParent(parent.clone());
            mark.setKeywords(description);
            // The same name in the same folder always gives the same id: for a parent path "/home"
            // and name "notes" the hash input is "/home/notes".
            mark.setId(Utilities.generateStringHash(parent.getCompletPath() + "/" + name));
            //store bookmark
            this.bookmarkService.setBookmark(mark);
            parent.addBookmark(mark);
            this.folderService.updateFolder(parent);

            //Index bookmark
            this.queryService.index(mark);


            /**************************************************************
             * Notify your new bookmark to selected users
             */
            String[] users = request.getParameterValues("users");
            // Without "users" parameters nothing is announced, and the bookmark is still created.
            if (users != null && users.length > 0)
            {
                // Create Multicast connection to eAula channel
                String subscribe = Utilities.generateStringHash("p2p://eAula");
                // The notice names the bookmark, the folder's full path and the creating user.
                String message = "New bookmark [" + mark.getName() + "] added to folder [" + parent.getCompletPath() + "] by user [" + user.getUsername() + "] ";
                MessageData messageData = new MessageData(subscribe, message, new Date(), user);
                for (int i = 0; i < users.length; i++)
                {
                    messageData.addRecipient(new UserData(users[i]));
                }

                if (users.length > 0)
                {
                    CastHandler cast = PastryKernel.getCastHandler();
                    // The node subscribes to the channel before multicasting, just as
                    // SendMessageServlet does.
                    cast.subscribe(subscribe);
                    cast.sendMulticast(subscribe, messageData);
                }
            }

        }
        catch (BookmarkException e)
        {
            // Storage errors reach the container as a ServletException after any steps that
            // already succeeded.
            throw new ServletException(e);
        }
        catch (FolderException e)
        {
            throw new ServletException(e);
        }
    }
}
