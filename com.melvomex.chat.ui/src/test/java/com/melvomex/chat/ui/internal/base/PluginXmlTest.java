package com.melvomex.chat.ui.internal.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The bundle's plugin.xml, contexts.xml and icons against the code that uses them: the classes the
 * workbench loads, the action ids the delegates switch on, the help ids the code sets and the icon
 * files ChatUiIcons registers.
 */
class PluginXmlTest
{
	private static final Path SOURCES = Path.of("src/main/java");

	private static Document parse(String file) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
	}

	private static Set<String> matches(Pattern pattern, String text)
	{
		Set<String> found = new TreeSet<String>();
		Matcher m = pattern.matcher(text);
		while (m.find())
		{
			found.add(m.group(1));
		}
		return found;
	}

	@Test
	void namesOnlyExistingClassesAndTheActionIdsTheDelegatesSwitchOn() throws Exception
	{
		Document doc = parse("plugin.xml");
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
		{
			Element e = (Element) all.item(i);
			for (String attr : new String[] { "class", "objectClass" })
			{
				if (e.hasAttribute(attr))
				{
					Class.forName(e.getAttribute(attr), false, getClass().getClassLoader());
				}
			}
		}

		// action ids per delegate class, as declared and as compared in run()
		Map<String, Set<String>> declared = new TreeMap<String, Set<String>>();
		NodeList actions = doc.getElementsByTagName("action");
		for (int i = 0; i < actions.getLength(); i++)
		{
			Element a = (Element) actions.item(i);
			declared.computeIfAbsent(a.getAttribute("class"), k -> new TreeSet<String>()).add(a.getAttribute("id"));
		}
		assertFalse(declared.isEmpty());
		Pattern compared = Pattern.compile("(?:(?:\\bid|getId\\(\\))\\s*\\.\\s*(?:compareTo|equals)\\s*\\(\\s*|case\\s+)\"([^\"]+)\"");
		for (Map.Entry<String, Set<String>> entry : declared.entrySet())
		{
			Path source = SOURCES.resolve(entry.getKey().replace('.', '/') + ".java");
			assertEquals(matches(compared, Files.readString(source)), entry.getValue(), entry.getKey());
		}
	}

	/**
	 * The workbench skips the filters of a contribution that has a visibility, so such a menu must
	 * test the node type in its visibility or it shows on every node.
	 */
	@Test
	void menusWithAVisibilityTestTheNodeTypeThere() throws Exception
	{
		NodeList contributions = parse("plugin.xml").getElementsByTagName("objectContribution");
		for (int i = 0; i < contributions.getLength(); i++)
		{
			Element c = (Element) contributions.item(i);
			NodeList visibility = c.getElementsByTagName("visibility");
			if (visibility.getLength() > 0)
			{
				boolean isTyped = false;
				NodeList states = ((Element) visibility.item(0)).getElementsByTagName("objectState");
				for (int j = 0; j < states.getLength(); j++)
				{
					isTyped |= "ChatObjectId".equals(((Element) states.item(j)).getAttribute("name"));
				}
				assertTrue(isTyped, c.getAttribute("id"));
			}
		}
	}

	@Test
	void contextsDescribeEveryHelpIdTheCodeSets() throws Exception
	{
		Set<String> defined = new TreeSet<String>();
		NodeList contexts = parse("contexts.xml").getElementsByTagName("context");
		for (int i = 0; i < contexts.getLength(); i++)
		{
			Element c = (Element) contexts.item(i);
			defined.add(ChatUiActivator.PLUGIN_ID + "." + c.getAttribute("id"));
			assertFalse(c.getElementsByTagName("description").item(0).getTextContent().isBlank());
		}
		// The chat UI and the client program both set ids in this bundle's namespace
		Set<String> used = new TreeSet<String>();
		Pattern helpId = Pattern.compile("\"(com\\.melvomex\\.chat\\.ui\\.[A-Z][A-Za-z_]+)\"");
		for (Path root : new Path[] { SOURCES, Path.of("../com.melvomex.chat.client/src/main/java") })
		{
			try (var files = Files.walk(root))
			{
				for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator)
				{
					used.addAll(matches(helpId, Files.readString(p)));
				}
			}
		}
		assertFalse(used.isEmpty());
		used.removeAll(defined);
		assertEquals(Set.of(), used, "help ids without a context");
	}

	@Test
	void everyRegisteredIconFileExists()
	{
		for (String[] entry : ChatUiIcons.iconFileTable)
		{
			assertTrue(new File("icons", entry[1]).isFile(), entry[1]);
		}
	}
}
