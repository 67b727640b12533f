import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

/**
 * 
 * This class is able to read and parse a bunch of URLs for metatags regarding Keywords and Descriptions.
 * After instantiating the class, output is printed to the terminal/console.
 * If the file is not found, only an error message is printed, and an error message is printed for unreadable links.
 *
 */
class URLReader {
	private ArrayList<String> urls;
	private boolean keywordsFound, descriptionFound;
	
	/* Constructs a new URLReader. 
	 * After instantiating this URL reader object, output is printed.
	 * If the file is not found, only an error message is printed, and an error message is printed for unreadable links.
	 */
	public URLReader(String filename) {
		urls = new ArrayList<String>();
		Scanner in;
		try {
			in = new Scanner(new FileInputStream(filename));
		} catch (FileNotFoundException e) {
			System.out.println("File not found! Error: " + e.getMessage());
			return;
		}
		
		// Scanner splits on whitespace, so each whitespace-separated token becomes one URL. An
		// empty file produces no output.
		while (in.hasNext()) {
			urls.add(in.next());
		}
		in.close();
		
		for (String url : urls) {
			parseURL(url);
		}
	}

	/* Starts the program: reads the file of URLs named by the first argument. */
	public static void main(String[] args) {
		new URLReader(args[0]);
	}

	/* Gets the value of "content" for a given Tag which is a metatag.
	 * Precondition: metatag must be a metatag (E.g., <META name="..." content="..." lang="">) 
	 * @param Tag metatag: a Tag type of metatag. 
	 * @return String: value of 'content' for the metatag. 
	 * 	If not specified, an error message is returned instead.
	 */
	private String getContent(Tag metatag) {
		String content = metatag.getAttribute("content");
		// content not found
		if(content == null) content = "Content not found!";
		return content;
	}
	
	/* Checks if the given metatag is a Keyword or Description Tag
	 * If yes, adds this to the output, and makes the keywordsFound or descriptionFound 
	 * flags true correspondingly.
	 * Precondition: metatag must be a metatag (E.g., <META name="..." content="..." lang="">)
	 * @param Tag metatag: a Tag type of metatag. 
	 * @return String: description or keywords if 'metatag' is considered a metatag 
	 * after proper analysis for its 'name' attribute, or simply "", the empty String, 
	 * if the metatag is not considered to be one.
	 */
	private String analyzeMetatag(Tag metatag){
		String metadata = "";
		// gets value of attribute name
		String name = metatag.getAttribute("name");
		
		// Tags without a name attribute are ignored. The name check is case-insensitive, so
		// "keywords" and "Keywords" both match.
		if (name != null) {
			// handle a keywords metatag
			if (!keywordsFound && name.toUpperCase().equals("KEYWORDS")) {
				// adds Keywords to metadata
				metadata += "Keywords: " + getContent(metatag);
				// mark we found a keywords tag
				keywordsFound = true;
				
			// handle a description metatag
			} else if (!descriptionFound && name.toUpperCase().equals("DESCRIPTION")) {
				// adds Description to metadata
				metadata += "Description: " + getContent(metatag);
				// mark we found a description tag
				descriptionFound = true;
			}
		}
		return metadata;
	}
	
	/* Reads a URL and attempts to output Description and Keywords from its metatags.
	 * Precondition: a valid URL
	 * @param String url
	 */
	private void parseURL(String url) {
		// initially mark Keywords and description as not found
		descriptionFound = false;
		keywordsFound = false;
		
		// declared outside the try statement for later use
		NodeList nodeList;
		
		// print URL before extracting its metatag information
		System.out.println(url);
		try {
			// initialize new parser
			Parser htmlParser = new Parser(url);
			// parse HTML
			nodeList = htmlParser.parse(null);
		} catch (ParserException parserex) {
			// A failed fetch or parse prints its own blank line and skips the "Not found" lines
			// below.
			System.out.println("Error while reading url: " + parserex.getMessage() + "\n");
			return;
		}
		
		// loop through the top-level nodes
		for (Node node : nodeList.toNodeArray()) {
			// check if it is named html
			if (node instanceof Tag && ((Tag) node).getTagName().toUpperCase().equals("HTML") && node.getChildren() != null) {
				// loop through children of html
				for (Node child : node.getChildren().toNodeArray()) {
					// check if it is named head
					if (child instanceof Tag && ((Tag) child).getTagName().toUpperCase().equals("HEAD") && child.getChildren() != null) {
						// loop through children of head
						for (Node grandChild : child.getChildren().toNodeArray()) {
							// check if it is a meta tag
							if (grandChild instanceof Tag && ((Tag) grandChild).getTagName().toUpperCase().equals("META")) {
								// String metadata will be non-empty to mark it as a keywords or description tag
								// only if it is that, i.e. metatags of a different name are ignored.
								String metadata = analyzeMetatag((Tag) grandChild);
								// Empty means the tag was neither keywords nor description, or
								// that kind was already printed.
								if (!metadata.equals(""))
								System.out.println(metadata);
							}
							// Stops scanning head once both tags are found. Later duplicates are
							// ignored anyway, because analyzeMetatag checks the flags first, so
							// the first occurrence of each wins.
							if (keywordsFound && descriptionFound) break;
						}
					}
				}
			}
		}
		
		// Also reached when the page has no top-level html/head, since meta tags are looked for
		// only as direct children of head.
		if (!descriptionFound) 	System.out.println("Description: Not found!");
		if (!keywordsFound) System.out.println("Keywords: Not found!");
		System.out.println();
	}
}
