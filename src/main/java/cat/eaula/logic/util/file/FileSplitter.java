/*
 * Cuts one file into numbered part files in folderDest, each holding up to nChunkSize blocks of
 * 1024 bytes. Every part is also recorded as a FilePartData with an id and a download URL on one
 * HostData built from host and port. Once the whole file is read, the descriptor receives the part
 * count and that host. FileJoiner reads parts with the same naming to rebuild the file.
 */
package cat.eaula.logic.util.file;

import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.FilePartData;
import cat.eaula.logic.domain.HostData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSplitter
{
    // Ruta del fichero a dividir
    private String pathFile;
    // Ruta de destino
    private String folderDest;
    // Número de bloques de 1024 bytes por fragmento
    private int nChunkSize;
    // Tamaño del Buffer
    private final int BUFFER_SIZE = 1024;

    /**
     * Receives the final part count and the host that holds the parts.
     */
    private FileDescriptorData fileDescriptor;
    /**
     * Host and port used both for the HostData and for each part's download URL.
     */
    private String host;
    private int port;

    public FileSplitter(String pathFile, String folderDest, int nChunkSize, FileDescriptorData fileDescriptor, String host, int port)
    {
        this.pathFile = pathFile;
        this.folderDest = folderDest;
        this.nChunkSize = nChunkSize;
        this.fileDescriptor = fileDescriptor;
        this.host = host;
        this.port = port;
    }

    /**
     * Este método divide el fichero
     */
    public void run() throws IOException
    {
        // One HostData collects every part produced by this run.
        HostData hostData = new HostData(host, port);
        File file = new File(pathFile);
        FileInputStream fileInputStream = new FileInputStream(file);
        // Usaremos un buffer de 1024 bytes
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesLeidos = 0;
        // i counts the blocks written to the current part, and parts is the zero-based index of
        // the current part.
        int i = 0;
        int parts = 0;

        // Part 0 is always opened and registered before reading, so an empty input still yields
        // one part of size 0.
        FileOutputStream fw
                = new FileOutputStream(folderDest + File.separator + file.getName() + "." + parts + ".part");
        FilePartData part = new FilePartData();
        part.setId(file.getName() + "." + parts + ".part");
        part.setUrl("http://" + host + ":" + port + "/eAula/download?id=" + file.getName() + "." + parts + ".part");
        hostData.addPart(part);

        // Bucle de lectura desde el buffer
        while ((bytesLeidos = fileInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
        {
            // A block goes into the current part until it already holds nChunkSize blocks;
            // otherwise that same block starts the next part and i restarts at 1. With nChunkSize
            // 2 and a 5000-byte file, the reads of 1024, 1024, 1024, 1024 and 904 bytes fill parts
            // 0 and 1 with two blocks each and part 2 with 904 bytes.
            if (i < this.nChunkSize)
            {
                fw.write(buffer, 0, bytesLeidos);
                i++;
            }
            else
            {
                // Size of the part just closed, counted as full blocks.
                part.setSize(i * BUFFER_SIZE);
                fw.close();
                parts++;
                fw = new FileOutputStream(folderDest + File.separator + file.getName() + "." + parts + ".part");
                fw.write(buffer, 0, bytesLeidos);
                i = 1;

                part = new FilePartData();
                part.setId(file.getName() + "." + parts + ".part");
                part.setUrl("http://" + host + ":" + port + "/eAula/download?id=" + file.getName() + "." + parts + ".part");
                hostData.addPart(part);
            }
        }
        // La última parte tiene el resto del fichero
        part.setSize(file.length() - (long) parts * nChunkSize * BUFFER_SIZE);
        // Cierre de los ficheros
        fw.close();
        fileInputStream.close();

        // parts is the index of the last part, so the count is one more (3 in the example).
        fileDescriptor.setParts(parts + 1);
        fileDescriptor.addDistributedHost(hostData);
    }
}
