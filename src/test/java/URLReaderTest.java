/*
 * Tests URLReader.main end to end: a loopback HTTP server serves fixed HTML pages by path, each
 * test writes URLs to a temp file, runs main on it with System.out captured, and compares the
 * printed text. The server starts once before all tests and stops after them, and base holds its
 * address, so every test depends on startServer having run.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class URLReaderTest {
	/**
	 * Expected tail for a page with neither tag; note Description precedes Keywords here, unlike
	 * the found case.
	 */
	private static final String NOT_FOUND = "\nDescription: Not found!\nKeywords: Not found!\n\n";
	private static final Map<String, String> pages = new HashMap<String, String>();
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		pages.put("/meta", "<html><head><title>t</title><meta name=\"Keywords\" content=\"a, b\">"
				+ "<meta name=\"description\" content=\"A page\"></head><body>x</body></html>");
		pages.put("/plain", "<html><head><title>t</title></head><body>x</body></html>");
		// The first keywords tag has no content, so later ones are ignored; the nameless meta is
		// skipped, and the mixed-case description beats the later one.
		pages.put("/rules", "<html><head><meta name=\"KEYWORDS\"><meta name=\"keywords\" content=\"later\">"
				+ "<meta content=\"no name\"><meta name=\"DeScRiPtIoN\" content=\"first\">"
				+ "<meta name=\"description\" content=\"later\"></head></html>");
		pages.put("/emptyhead", "<html><head></head><body>x</body></html>");
		pages.put("/emptyhtml", "<html></html>");
		// Port 0 lets the system pick a free port, read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String page = pages.get(exchange.getRequestURI().getPath());
			byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			// Unknown paths get 404; a length of -1 tells HttpServer no body follows, whereas 0
			// would mean a chunked body.
			exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/* Runs the program on a file with the given text and returns what it printed. */
	private static String run(String fileText) throws Exception {
		File file = File.createTempFile("urls", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), fileText.getBytes(StandardCharsets.UTF_8));
		return runOn(file.getPath());
	}

	private static String runOn(String filename) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// Autoflush pushes each println into the buffer, and finally restores the real stream even
		// if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			URLReader.main(new String[] { filename });
		} finally {
			System.setOut(original);
		}
		// Normalizing separators lets expectations use plain \n on any platform.
		return out.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void printsMetaTagsOfEveryUrlInTheFile() throws Exception {
		// Spaces, a tab and a blank line around the URLs must not appear in the output.
		assertEquals(base + "/meta\nKeywords: a, b\nDescription: A page\n\n"
				+ base + "/plain" + NOT_FOUND,
				run("  " + base + "/meta\n\n\t " + base + "/plain  \n"));
	}

	@Test
	public void missingFilePrintsOnlyItsError() {
		String missing = new File("no-such-dir", "urls.txt").getPath();
		assertEquals("File not found! Error: " + missing + " (No such file or directory)\n", runOn(missing));
	}

	@Test
	public void unreadableLinkPrintsErrorAndNextUrlIsRead() throws Exception {
		String bad = base + "/gone";
		// /gone is absent from pages, so the server answers 404 and reading still moves on to
		// /plain.
		assertEquals(bad + "\nError while reading url: Exception getting input stream from " + bad + " (" + bad + ").\n\n"
				+ base + "/plain" + NOT_FOUND,
				run(bad + " " + base + "/plain"));
	}

	@Test
	public void nameIgnoresCaseFirstTagWinsAndMissingContentIsReported() throws Exception {
		assertEquals(base + "/rules\nKeywords: Content not found!\nDescription: first\n\n", run(base + "/rules"));
	}

	@Test
	public void emptyHeadOrHtmlGivesNotFound() throws Exception {
		assertEquals(base + "/emptyhead" + NOT_FOUND + base + "/emptyhtml" + NOT_FOUND,
				run(base + "/emptyhead\n" + base + "/emptyhtml"));
	}
}
