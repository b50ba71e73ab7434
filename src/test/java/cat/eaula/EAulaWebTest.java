/*
 * Starts the webapp once per class in an embedded Jetty server on a free loopback port, then
 * drives every servlet over HTTP through Client. Client keeps one session cookie and never follows
 * redirects. All tests share the server, the files under user.home and the static users counter.
 * Each test therefore registers fresh names from newUsername and reuses that number in its folder
 * names. The ids of folders, files and bookmarks are not read from pages. They are computed here
 * as the hash of their p2p path, the same way the server derives them.
 */
package cat.eaula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cat.eaula.servlet.resources.file.DownloadResourceServlet;

import easypastry.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the servlets, over HTTP, on the webapp of src/main/webapp as web.xml joins it.
 */
public class EAulaWebTest {
	private static Server server;
	private static WebAppContext webapp;
	private static String base;
	private static int users;
	private static final String HOME = Utilities.generateStringHash("p2p://home");

	@BeforeClass
	public static void start() throws Exception {
		// Creates user.home if it is missing, so the eAula directories the webapp makes beneath it
		// have a parent.
		new File(System.getProperty("user.home")).mkdirs();
		// Port 0 lets the system pick a free port; the chosen port is read back when base is
		// built.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// Adds annotation scanning before the jetty-web.xml step, so annotated servlets and
		// listeners are registered as well as those in web.xml.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		webapp = new WebAppContext("src/main/webapp", "/eAula");
		// The webapp loads classes from the test's class path first, so it and the tests use the
		// same classes, such as DownloadResourceServlet.
		webapp.setParentLoaderPriority(true);
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		server.setHandler(webapp);
		server.start();
		// Ends with "/eAula/" so servlet paths such as "register" can be appended as they are.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/eAula/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** A browser: one session cookie, no redirects followed. */
	static class Client {
		/**
		 * Only the name=value part of the latest Set-Cookie; it is kept until another Set-Cookie
		 * arrives.
		 */
		String cookie;
		int status;
		String location;

		String get(String path) throws IOException {
			return send(path, null, null);
		}

		/**
		 * Fields alternate name and value, and only the values are URL-encoded. For example,
		 * ("login", "username", "a b", "password", "x") sends "username=a+b&password=x". An odd
		 * count of fields throws ArrayIndexOutOfBoundsException.
		 */
		String post(String path, String... fields) throws IOException {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2)
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			return send(path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
		}

		String send(String path, String contentType, byte[] body) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
			// Without this, a 302 would be followed and the test could not check the status and
			// Location.
			conn.setInstanceFollowRedirects(false);
			if (cookie != null)
				conn.setRequestProperty("Cookie", cookie);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			// getResponseCode sends the request and waits for the answer before any header is
			// read.
			status = conn.getResponseCode();
			location = conn.getHeaderField("Location");
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null)
				cookie = setCookie.split(";")[0];
			// For a status of 400 or more, getInputStream throws, so the error stream is read
			// instead. When there is no body it is null, and an empty string is returned.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			return in == null ? "" : new String(read(in), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Reads the stream to its end in 8 KiB chunks and closes it.
	 */
	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toByteArray();
	}

	/**
	 * Increments the shared counter. Tests read users again right after, so a folder such as
	 * "algebra"+users carries the same number as the user just registered.
	 */
	static String newUsername() {
		return "student" + (++users);
	}

	/**
	 * Registers with the password "secret", which loginChecksThePassword relies on. Success is a
	 * 302 to home.html, and the returned client carries the new session.
	 */
	static Client register(String username) throws IOException {
		Client client = new Client();
		client.post("register", "username", username, "password", "secret", "name", "Name", "firstname", "First");
		assertEquals(302, client.status);
		assertTrue(client.location.endsWith("/eAula/home.html"));
		return client;
	}

	/** Creates a folder in home and gives its id. */
	static String createFolder(Client client, String name) throws IOException {
		assertTrue(client.post("createFolder", "id", HOME, "name", name).contains("<h1>" + name + "</h1>"));
		return Utilities.generateStringHash("p2p://home/" + name);
	}

	static JSONArray folderJson(Client client, String id) throws IOException {
		return new JSONArray(client.post("folderJson", "node", id));
	}

	/**
	 * Linear scan for an element whose "id" field equals id.
	 */
	static boolean lists(JSONArray json, String id) {
		for (int i = 0; i < json.length(); i++)
			if (json.getJSONObject(i).getString("id").equals(id))
				return true;
		return false;
	}

	/**
	 * Builds a multipart body by hand: the folder id and keywords as fields, then the file part
	 * declared as application/pdf whatever its name. Parts are separated by CRLF, and the final
	 * boundary ends in "--".
	 */
	static void upload(Client client, String folderId, String fileName, String keywords, byte[] content) throws IOException {
		String boundary = "----eAulaTest";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String fields = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileId\"\r\n\r\n" + folderId + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"keywords\"\r\n\r\n" + keywords + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/pdf\r\n\r\n";
		body.write(fields.getBytes(StandardCharsets.UTF_8));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		client.send("createFile", "multipart/form-data; boundary=" + boundary, body.toByteArray());
		assertEquals(200, client.status);
	}

	/**
	 * shared("") is the shared directory itself.
	 */
	static File shared(String name) {
		return new File(System.getProperty("user.home") + "/eAula/shared/" + name);
	}

	@Test
	public void startUpCreatesRootHomeAndSystemUser() throws Exception {
		Client client = new Client();
		String root = client.get("root");
		assertTrue(root.contains("<h1>/</h1>"));
		assertTrue(root.contains("home: " + HOME));
		// "Password incorrect" rather than "User don't exist" shows the system user was created at
		// start-up.
		assertTrue(client.post("login", "username", "system", "password", "x").contains("Password incorrect"));
		assertTrue(shared("").isDirectory());

		register(newUsername()).post("createFolder", "id", Utilities.generateStringHash("/"), "name", "courses");
		// Restarting the context checks that start-up keeps the existing root, home and user
		// folders instead of recreating them empty.
		webapp.stop();
		webapp.start();
		root = client.get("root");
		assertTrue(root.contains("home: " + HOME));
		assertTrue(root.contains("courses: " + Utilities.generateStringHash("p2p://courses")));
	}

	@Test
	public void registerCreatesTheUsersHomeFolderAndRejectsTakenOrOutsideNames() throws IOException {
		String username = newUsername();
		Client client = register(username);
		assertTrue(lists(folderJson(client, HOME), Utilities.generateStringHash("p2p://home/" + username)));
		// Registration also makes the user's downloads directory on disk.
		assertTrue(new File(System.getProperty("user.home") + "/eAula/" + username + "/downloads").isDirectory());

		// A taken name and a name that climbs out of the eAula directory are both refused, and the
		// register form is shown again.
		for (String name : new String[] { username, "../x" }) {
			String page = new Client().post("register", "username", name, "password", "p", "name", "N", "firstname", "F");
			assertTrue(page.contains("Invalid username"));
			assertTrue(page.contains("action=\"register\""));
		}
	}

	@Test
	public void loginChecksThePassword() throws IOException {
		String username = newUsername();
		register(username);
		Client client = new Client();
		assertTrue(client.post("login", "username", username, "password", "wrong").contains("Password incorrect"));
		// The failed login already opened a session; a successful login must hand out a different
		// cookie.
		String anonymous = client.cookie;
		client.post("login", "username", username, "password", "secret");
		assertEquals(302, client.status);
		assertNotEquals(anonymous, client.cookie);
		// The users page is reachable with the new session cookie.
		assertTrue(client.post("users").contains("<h1>Users</h1>"));
		assertTrue(new Client().post("login", "username", "nobody", "password", "p").contains("User don't exist"));
	}

	@Test
	public void usersListsTheOthersButNotSystemOrSelf() throws IOException {
		String other = newUsername();
		register(other);
		String self = newUsername();
		String page = register(self).post("users");
		assertTrue(page.contains("<li>" + other + "</li>"));
		assertFalse(page.contains("<li>" + self + "</li>"));
		assertFalse(page.contains("<li>system</li>"));
	}

	@Test
	public void everyMessageSentToAUserReachesItsMessagesOnce() throws IOException {
		String to = newUsername();
		Client recipient = register(to);
		// The recipient starts receiving before the message is sent, so the delivery is caught.
		recipient.post("messageReceiver");
		String from = newUsername();
		register(from).post("sendMessage", "message", "See you in class", "users", to);
		String page = recipient.post("messages");
		assertTrue(page.contains("<li>" + from + " ("));
		assertTrue(page.contains("See you in class"));
		// The sender registered after the recipient started receiving, so the recipient also gets
		// the notice of that registration.
		assertTrue(page.contains("New user " + from + " has just register."));
		// Messages are shown once: a second read no longer contains them.
		assertFalse(recipient.post("messages").contains("See you in class"));
	}

	@Test
	public void rootAndFolderPagesShowTheirChildren() throws IOException {
		String username = newUsername();
		Client client = register(username);
		assertTrue(client.get("root").contains("folder home: " + HOME));
		String page = client.get("folder?id=" + HOME);
		assertTrue(page.contains("<h1>home</h1>"));
		assertTrue(page.contains("folder " + username + ": " + Utilities.generateStringHash("p2p://home/" + username)));
	}

	@Test
	public void createFolderAddsItToItsParentAndIndexesItsName() throws IOException {
		Client client = register(newUsername());
		String id = createFolder(client, "algebra" + users);
		assertTrue(lists(folderJson(client, HOME), id));
		assertTrue(client.get("folder?id=" + id).contains("<h1>algebra" + users + "</h1>"));
		// A folder's name is indexed, so searching by it returns the folder.
		assertTrue(lists(new JSONArray(client.post("search", "keywords", "algebra" + users)), id));
	}

	@Test
	public void bookmarkIsCreatedInItsFolderAndDeleted() throws IOException {
		Client client = register(newUsername());
		String folder = createFolder(client, "links" + users);
		client.post("createBookmark", "id", folder, "name", "manual", "url", "http://localhost/manual", "description", "reference");
		assertEquals(200, client.status);
		String mark = Utilities.generateStringHash("p2p://home/links" + users + "/manual");
		JSONArray json = folderJson(client, folder);
		assertTrue(lists(json, mark));
		// The folder holds only this bookmark, so element 0 is the bookmark itself.
		assertEquals("http://localhost/manual", json.getJSONObject(0).getString("url"));
		// The description is indexed as keywords, so searching by it finds the bookmark.
		assertTrue(lists(new JSONArray(client.post("search", "keywords", "reference")), mark));

		Client other = register(newUsername());
		// Someone who is not the owner gets 403, and the bookmark stays.
		other.post("deleteBookmark", "id", mark, "parent", folder);
		assertEquals(403, other.status);
		assertTrue(lists(folderJson(client, folder), mark));

		client.post("deleteBookmark", "id", mark, "parent", folder);
		assertEquals(200, client.status);
		assertFalse(lists(folderJson(client, folder), mark));
		// Deleting it a second time fails with 500.
		client.post("deleteBookmark", "id", mark, "parent", folder);
		assertEquals(500, client.status);
	}

	@Test
	public void uploadSplitsTheFileIntoPartsServedByDownload() throws IOException {
		Client client = register(newUsername());
		String folder = createFolder(client, "uploads" + users);
		// 2.5 MiB splits into parts of 1 MiB, 1 MiB and 0.5 MiB, so three files named id.0.part to
		// id.2.part.
		byte[] content = new byte[(int) (2.5 * 1024 * 1024)];
		new Random(1).nextBytes(content);
		upload(client, folder, "notes.pdf", "optics lecture", content);
		String id = Utilities.generateStringHash("p2p://home/uploads" + users + "/notes.pdf");
		assertTrue(lists(folderJson(client, folder), id));
		// The prefix id plus "." counts the part files but not a joined file named just id.
		assertEquals(3, shared("").list((dir, name) -> name.startsWith(id + ".")).length);

		byte[] part = read(new URL(base + "download?id=" + id + ".1.part").openStream());
		// Part 1 holds bytes 1 MiB up to, but not including, 2 MiB of the upload.
		assertArrayEquals(Arrays.copyOfRange(content, 1024 * 1024, 2 * 1024 * 1024), part);
		// The file sits one level above shared, so "../outside.txt" names it.
		Files.write(new File(System.getProperty("user.home") + "/eAula/outside.txt").toPath(), content);
		Client other = new Client();
		other.get("download?id=../outside.txt");
		assertEquals(404, other.status);

		// A multipart body with no file part makes createFile fail with 500.
		client.send("createFile", "multipart/form-data; boundary=b",
				("--b\r\nContent-Disposition: form-data; name=\"fileId\"\r\n\r\n" + folder + "\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
		assertEquals(500, client.status);
	}

	@Test
	public void searchFindsAFileByKeywordAndName() throws IOException {
		Client client = register(newUsername());
		String folder = createFolder(client, "physics" + users);
		upload(client, folder, "waves.pdf", "acoustics", new byte[10]);
		String id = Utilities.generateStringHash("p2p://home/physics" + users + "/waves.pdf");
		JSONArray found = new JSONArray(client.post("search", "keywords", "acoustics"));
		assertTrue(lists(found, id));
		// The search result also includes the containing folder.
		assertTrue(lists(found, folder));
		assertTrue(lists(new JSONArray(client.post("search", "keywords", "waves")), id));
		// An unindexed word gives an empty JSON array.
		assertEquals(0, new JSONArray(client.post("search", "keywords", "nothing-indexed")).length());
	}

	@Test
	public void downloadFetchesEveryPartJoinsThemAndReports() throws IOException {
		Client client = register(newUsername());
		String folder = createFolder(client, "share" + users);
		// 2 MiB + 7 bytes gives three parts: 1 MiB, 1 MiB and 7 bytes. Report element 2 checks
		// that last part.
		byte[] content = new byte[2 * 1024 * 1024 + 7];
		new Random(2).nextBytes(content);
		upload(client, folder, "data.bin", "dataset", content);
		String id = Utilities.generateStringHash("p2p://home/share" + users + "/data.bin");
		// Before any download the report answers "false".
		assertEquals("false", client.post("downloadReport").trim());
		// The joined copy is removed, so the file can only be rebuilt from its parts.
		assertTrue(shared(id).delete());

		JSONArray report = new JSONArray(client.post("downloadResource", "id", id));
		assertEquals(3, report.length());
		assertEquals(7, report.getJSONObject(2).getLong("size"));
		assertEquals(7, report.getJSONObject(2).getLong("downloaded"));
		assertArrayEquals(content, Files.readAllBytes(shared(id).toPath()));
		// After a finished download the report is an empty array.
		assertEquals("[]", client.post("downloadReport").trim());

		client.post("downloadResource", "id", "unknown");
		assertEquals(500, client.status);
		// With part 1 gone, the download fails with 500 and leaves no pending report.
		assertTrue(shared(id + ".1.part").delete());
		client.post("downloadResource", "id", id);
		assertEquals(500, client.status);
		assertEquals("[]", client.post("downloadReport").trim());
		try {
			// Fetching the deleted part directly must throw IOException.
			DownloadResourceServlet.download(base + "download?id=" + id + ".1.part", new File(System.getProperty("user.home"), "part"));
			fail();
		} catch (IOException e) {
		}
	}
}
