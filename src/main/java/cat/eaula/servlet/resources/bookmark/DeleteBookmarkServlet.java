/*
 * Deletes a bookmark that belongs to the session user. The bookmark is looked up by the "id"
 * parameter, and any other caller, or one with no session user, gets 403 Forbidden. The bookmark
 * is removed from the folder named by the "parent" parameter, that folder is saved, and only then
 * is the bookmark itself deleted. Bookmark and folder errors are rethrown as ServletException.
 */
package cat.eaula.servlet.resources.bookmark;

import cat.eaula.logic.domain.BookmarkData;
import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.BookmarkException;
import cat.eaula.logic.exception.FolderException;
import cat.eaula.logic.services.BookmarkService;
import cat.eaula.logic.services.FolderService;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet delete a bookmark resource
 */
public class DeleteBookmarkServlet extends HttpServlet
{
    /**
     * Services created in init and used by every request.
     */
    private BookmarkService bookmarkService;
    private FolderService folderService;
    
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
    }

    /**
     * This method process a post request
     * @param request Client Request
     * @param response Server Response
     * @throws ServletException
     * @throws java.io.IOException
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String id = request.getParameter("id");

        try
        {
            BookmarkData mark = this.bookmarkService.getBookmark(id);
            UserData user = (UserData) request.getSession().getAttribute("user");
            // Ownership is decided by comparing usernames, and a missing session user is treated
            // the same as a different owner.
            if (user == null || !user.getUsername().equals(mark.getOwner().getUsername()))
            {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
            // The folder comes from the "parent" parameter, not from the bookmark's own stored
            // parent.
            FolderData parent = this.folderService.getFolder(request.getParameter("parent"));
            parent.deleteBookmark(mark);
            // The folder is saved without the bookmark before the bookmark record is deleted.
            this.folderService.updateFolder(parent);

            // Runs only after the folder update has succeeded.
            this.bookmarkService.deleteBookmark(mark);
        }
        catch (BookmarkException e)
        {
            throw new ServletException(e);
        }
        catch (FolderException e)
        {
            throw new ServletException(e);
        }
    }
}
