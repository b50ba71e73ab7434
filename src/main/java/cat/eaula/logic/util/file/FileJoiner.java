/*
 * Rebuilds one file in folderDest from its numbered part files, named after the descriptor's id,
 * by copying each part in ascending index order into a single output stream. FileSplitter creates
 * parts with the same ".N.part" naming and sets the part count this code reads.
 */
package cat.eaula.logic.util.file;

import cat.eaula.logic.domain.FileDescriptorData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileJoiner
{

    /**
     * Folder that holds the part files and that receives the rebuilt file.
     */
    private String folderDest;
    /**
     * Supplies the output file name through getId() and the number of parts through getParts().
     */
    private FileDescriptorData fileDescriptor;
    // Tamaño del Buffer
    private final int BUFFER_SIZE = 1024;

    public FileJoiner(String folderDest, FileDescriptorData fileDescriptor)
    {
        this.folderDest = folderDest;
        this.fileDescriptor = fileDescriptor;
    }

    public void run() throws IOException
    {
        FileOutputStream fw
                = new FileOutputStream(folderDest + File.separator + fileDescriptor.getId());
        // Parts are appended strictly from index 0 upward, so the bytes come out in the order they
        // were split.
        for (int j = 0; j < fileDescriptor.getParts(); j++)
        {
            // For id "a.pdf" and j = 2 this opens "a.pdf.2.part" in folderDest.
            File file = new File(folderDest + File.separator + fileDescriptor.getId() + "." + j + ".part");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesLeidos = 0;
            while ((bytesLeidos = fileInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
            {
                fw.write(buffer, 0, bytesLeidos);
            }
            fileInputStream.close();
        }
        fw.close();
    }
}
