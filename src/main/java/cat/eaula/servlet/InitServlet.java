/*
 * Prepares the application once when the servlet starts. It starts the Pastry kernel from the
 * webapp's META-INF/easypastry-config.xml and keeps its connection until destroy closes it. It
 * then registers a "system" user, creates the eAula and eAula/shared directories under the user's
 * home, and stores a root folder "/" with a "home" folder beneath it. A failure to store the user
 * or either folder is only printed, so startup continues. Any other exception aborts init as a
 * ServletException.
 */
package cat.eaula.servlet;

import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.exception.FolderException;
import cat.eaula.logic.exception.InvalidUserException;
import cat.eaula.logic.services.FolderService;
import cat.eaula.logic.services.UserService;

import easypastry.core.PastryConnection;
import easypastry.core.PastryKernel;
import easypastry.util.Utilities;

import java.io.File;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * This servlet inits the application : pastry connection, root user and base folders
 */
public class InitServlet extends HttpServlet
{
    /**
     * Pastry connection opened in init and closed in destroy.
     */
    private PastryConnection conn;
    private FolderService folderService;
    private UserService userService;

    @Override
    public void init(ServletConfig config) throws ServletException
    {
        try
        {
            // Stores the config so the inherited servlet methods that depend on it keep working.
            super.init(config);

            userService = new UserService();
            folderService = new FolderService();
            // Load configuration file
            ServletContext ctx = config.getServletContext();
            String path = ctx.getRealPath("/");
            // The kernel must be initialised before getPastryConnection below, and before the
            // other servlets call PastryKernel.
            PastryKernel.init(path + File.separator + "META-INF"
                              + File.separator + "easypastry-config.xml");
            // pastry connection to own network
            conn = PastryKernel.getPastryConnection();

            /************************************************************************/
            //Create ROOT USER
            //*********************************************************************/
            UserData root = new UserData();
            // The root user is identified by the username "system".
            root.setUsername("system");
            root.setName("system");

            try
            {
                // A rejected user, such as one that may already be stored, is only logged, and
                // folder setup still runs.
                userService.setUser(root);
            }
            catch (InvalidUserException e)
            {
                System.out.println("Error creating root user!!" + e);
            }

            //**************************************************************/
            //Create eAula folders
            //*************************************************************/
            //create folder eAula
            File folderEAula = new File(System.getProperty("user.home") + File.separator + "eAula");
            // Each directory is made with mkdir, which creates only the last path level, so eAula
            // must exist before eAula/shared is made.
            if (!folderEAula.exists())
            {
                folderEAula.setReadable(true);
                folderEAula.setWritable(true);
                folderEAula.mkdir();
            }
            //create folder eAula/shared
            File folderShared = new File(System.getProperty("user.home") + File.separator
                                         + "eAula" + File.separator + "shared");
            if (!folderShared.exists())
            {
                folderShared.setReadable(true);
                folderShared.setWritable(true);
                folderShared.mkdir();
            }

            //**************************************************************/
            //Create ROOT FOLDER
            //*************************************************************/
            FolderData rootFolder = new FolderData();
            // The root folder's id is the hash of "/", so it can be located by hashing that path
            // again.
            rootFolder.setId(Utilities.generateStringHash("/"));
            rootFolder.setName("/");
            rootFolder.setParent(null);
            rootFolder.setCreated(new Date());
            rootFolder.setModified(new Date());

            // Records whether the root was stored during this start, and the home link at the end
            // depends on it.
            boolean rootCreated = false;
            try
            {
                System.out.println("Trying to create: " + rootFolder.getId());
                folderService.setFolder(rootFolder);
                rootCreated = true;
                System.out.println("Root folder created!!");
            }
            catch (FolderException e)
            {
                System.out.println("Error creating root folder!!" + e);
            }

            /**************************************************************
             * Crear la carpeta Home para todos los estudiantes
             * ************************************************************/
            FolderData homeFolder = new FolderData();
            homeFolder.setName("home");
            // Home keeps a copy of the root as its parent, so getCompletPath can build the home
            // path from it.
            homeFolder.setParent(rootFolder.clone());
            homeFolder.setCreated(new Date());
            homeFolder.setModified(new Date());
            // The id is set only after the parent, because it is the hash of the complete path
            // derived from that parent.
            homeFolder.setId(Utilities.generateStringHash(homeFolder.getCompletPath()));

            try
            {
                System.out.println("Home : "+homeFolder.getCompletPath());
                System.out.println("Trying to create: " + homeFolder.getId());
                folderService.setFolder(homeFolder);
                System.out.println("homeFolder folder created!!");
            }
            catch (FolderException e)
            {
                System.out.println("Error creating homeFolder folder!!" + e);
            }

            // Home is added to the root's children and the root is saved again only when the root
            // was stored in this run; if storing the root failed, the root is left unchanged.
            if (rootCreated)
            {
                rootFolder.addFolder(homeFolder);
                folderService.updateFolder(rootFolder);
            }
        }
        catch (Exception ex)
        {
            // Any unexpected failure, including Pastry start-up errors, stops servlet
            // initialisation.
            throw new ServletException(ex);
        }
    }

    @Override
    public void destroy()
    {
        // Releases the Pastry connection opened during init.
        conn.close();
    }
}
