/*
 * Splits a random file into parts with FileSplitter, checks every part's URL, size and file on
 * disk, then rebuilds the file with FileJoiner and compares the bytes.
 */
package cat.eaula.logic.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.FilePartData;
import cat.eaula.logic.domain.HostData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSplitterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void partsOfAnOddSizeJoinBackIntoTheFile() throws IOException {
		// 2 MiB + 1025 = 2,098,177 bytes. With 1024 KiB parts this gives 1,048,576 + 1,048,576 +
		// 1025 bytes.
		byte[] content = new byte[2 * 1024 * 1024 + 1025];
		new Random(3).nextBytes(content);
		File source = new File(folder.newFolder("source"), "f1");
		Files.write(source.toPath(), content);
		File parts = folder.newFolder("parts");
		FileDescriptorData descriptor = new FileDescriptorData();
		descriptor.setId("f1");

		// The 1024 is the part size in KiB. The host and port go into each part's URL, and run
		// fills in the descriptor.
		new FileSplitter(source.getPath(), parts.getPath(), 1024, descriptor, "localhost", 8080).run();
		assertEquals(3, descriptor.getParts());
		// The single distributed host lists the parts in split order.
		Iterator iter = ((HostData) descriptor.getDistributedHosts().iterator().next()).getParts().iterator();
		long[] sizes = { 1024 * 1024, 1024 * 1024, 1025 };
		for (int i = 0; i < sizes.length; i++) {
			FilePartData part = (FilePartData) iter.next();
			assertEquals("http://localhost:8080/eAula/download?id=f1." + i + ".part", part.getUrl());
			assertEquals(sizes[i], part.getSize());
			assertEquals(sizes[i], new File(parts, part.getId()).length());
		}

		// The joiner writes the rebuilt file into the parts directory under the descriptor's id.
		new FileJoiner(parts.getPath(), descriptor).run();
		assertArrayEquals(content, Files.readAllBytes(new File(parts, "f1").toPath()));
	}
}
