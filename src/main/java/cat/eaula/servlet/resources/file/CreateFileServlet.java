/*
 * Accepts a multipart upload and publishes it as a shared file in a folder. Form fields are copied
 * into request attributes, and the one file part is kept. The servlet then builds a
 * FileDescriptorData whose id is a hash of the folder path plus the file name, indexes it, and
 * writes the bytes to the shared directory under that id. It splits the file with FileSplitter,
 * adds the descriptor to the folder and saves both through the services. If any "users" fields
 * were posted, it multicasts a notice naming them as recipients.
 */
package cat.eaula.servlet.resources.file;

import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.FolderData;
import cat.eaula.logic.domain.MessageData;
import cat.eaula.logic.domain.UserData;
import cat.eaula.logic.services.FileService;
import cat.eaula.logic.services.FolderService;
import cat.eaula.logic.services.QueryService;
import cat.eaula.logic.util.file.FileSplitter;

import easypastry.cast.CastHandler;
import easypastry.core.PastryKernel;
import easypastry.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class CreateFileServlet extends HttpServlet {

	/**
	 * Created once in init and shared by every request this servlet handles.
	 */
	private FolderService folderService;
	private FileService fileService;
	private QueryService queryService;
	
	public void init(ServletConfig config) throws ServletException {
		this.folderService = new FolderService();
		this.fileService = new FileService();
		this.queryService = new QueryService();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		HttpSession session = request.getSession();
		UserData user = (UserData) session.getAttribute("user");
		
		// Gathers every value of the repeatable "users" form field; an empty collection means no
		// notification is sent.
		Collection<String> users = new Vector<String>();

		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);

		String fileName = null;
		String contentType = null;
		long size = 0;
		
		try {
			/**
			 * Llegeix l'arxiu i la resta de la informació de la
			 * request
			 */

			List items = upload.parseRequest(request);
			Iterator iter = items.iterator();
			FileItem fileItem = null;
			while (iter.hasNext()) {
			    FileItem item = (FileItem) iter.next();
			    if (item.isFormField()) {
			        String name = item.getFieldName();
			        String value = item.getString();
			        // Multipart fields are not exposed as request parameters, so later steps read
			        // "fileId" and "keywords" back with getAttribute.
			        request.setAttribute(name, value);
			        if(name.equals("users")){
			        	users.add(value); 
			        }
			    } else {
			    	// If several file parts are posted, the last one overwrites the earlier name,
			    	// type, size and item.
			    	fileItem = item;
			    	fileName = item.getName();
			    	contentType = item.getContentType();
			    	size = item.getSize();
			    }
			}
			
			/**
			 * Peticio per a obtenir la carpeta a la que pertany l'arxiu.
			 * Despres, es construeix el resource que representara al fitxer
			 * en la BBDD
			 */
			
			FolderData folder; 
			// The "fileId" form field is used as the folder's lookup key.
			folder = this.folderService.getFolder( (String)request.getAttribute("fileId") );

			// The same folder path and file name always give the same id, which also becomes the
			// on-disk file name.
			String fileId = Utilities.generateStringHash(folder.getCompletPath()+"/"+fileName);
			
			FileDescriptorData fileDescriptor = new FileDescriptorData();
			fileDescriptor.setName(fileName);
			fileDescriptor.setParent(folder.clone());
			fileDescriptor.setCreated(new Date());
			fileDescriptor.setContentType(contentType);
			fileDescriptor.setSize(size);
			fileDescriptor.setOwner(user.clone());
			fileDescriptor.setId(fileId);
			fileDescriptor.setKeywords( (String) request.getAttribute("keywords") );
			
			this.queryService.index(fileDescriptor);
			
			/**
			 * Escriu el fitxer en disc
			 */
			
			String path = System.getProperty("user.home")+File.separator+"eAula"+File.separator+"shared";
			// The stored copy is named by the hashed id, not by the uploaded name.
			File file = new File( path +File.separator+fileId);
			fileItem.write(file);
			
			/** 
			 * Divideix el fitxer en parts, actualitza l'objecte folder i
			 * l'envia a la capa de serveis per a que actualitza les dades.
			 */
			
			FileSplitter splitter = new FileSplitter(path +File.separator+fileId , path , 1024 , fileDescriptor, request.getServerName(), request.getServerPort());
			// run() is called directly, so splitting finishes on this request before the folder
			// and descriptor are saved.
			splitter.run();
			
			// The descriptor is added to the in-memory folder first so that updateFolder persists
			// it with the folder's file list.
			folder.addFile(fileDescriptor);
			this.folderService.updateFolder(folder);
			this.fileService.setFile(fileDescriptor);
			
			
			/**
			 * Envia un missatge multicast als suscrits a aquest
			 * fitxer que informara de que s'ha afegit un fitxer a la carpeta
			 */
			if(users.size() > 0){
				// The topic is a hash of a fixed string, so every upload notice goes to the same
				// group; the intended users travel as recipients inside the message.
				String subscribe = Utilities.generateStringHash("p2p://eAula");
				String message = "New file ["+fileDescriptor.getName()+"] added to folder ["+folder.getCompletPath()+"] by user ["+user.getUsername()+"] ";
				MessageData messageData = new MessageData(subscribe, message, new Date(), user);
				for (Iterator iterUser = users.iterator(); iterUser.hasNext();) {
					messageData.addRecipient(new UserData((String) iterUser.next()));
				}
				CastHandler cast = PastryKernel.getCastHandler();
				// Subscribes to the topic before sending the multicast on it.
				cast.subscribe(subscribe);
				cast.sendMulticast(subscribe, messageData);
			}

		} catch (Exception e) {
			// Any failure, from parsing through sending, reaches the container as a
			// ServletException.
			throw new ServletException(e);
		}

	}
	

}
