/*
 * Checks the client's plugin.xml against the code. The first test requires every class attribute
 * in the file to name a loadable class, requires six entry-point classes to be among them, and
 * requires the manifest to declare the bundle a singleton. The second test looks up the
 * application, perspective, views and actions by the ids the code uses and checks the class each
 * one names. byId indexes the elements of one tag by their id attribute, and each test parses the
 * file afresh through plugin().
 */
package com.melvomex.chat.client.internal.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.client.internal.menus.ChatClientMenuActions;
import com.melvomex.chat.client.internal.menus.ChatClientMenuRefreshContactsView;
import com.melvomex.chat.client.internal.views.ChatClientContactsView;
import com.melvomex.chat.client.internal.views.ChatClientStatusView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client's plugin.xml against the code: the ids the code looks up and the classes it names
 */
class PluginXmlTest
{
    private static Document plugin() throws Exception
    {
        // The relative path resolves against the working directory, so the tests must run from the
        // bundle's root, where the manifest is read as well.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml"));
    }

    private static Map<String, Element> byId(Document doc, String tag)
    {
        Map<String, Element> map = new HashMap<>();
        NodeList list = doc.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++)
            map.put(((Element) list.item(i)).getAttribute("id"), (Element) list.item(i));
        return map;
    }

    @Test
    void everyClassNamedExistsAndTheBundleIsASingleton() throws Exception
    {
        NodeList all = plugin().getElementsByTagName("*");
        Set<String> classes = new HashSet<>();
        for (int i = 0; i < all.getLength(); i++)
        {
            String name = ((Element) all.item(i)).getAttribute("class");
            // DOM returns an empty value for a missing attribute, so elements without a class are
            // skipped.
            if (!name.isEmpty())
            {
                // Passing false loads the class without running its static initializers; a missing
                // class throws ClassNotFoundException and fails the test.
                Class.forName(name, false, getClass().getClassLoader());
                classes.add(name);
            }
        }
        // the classes the jobs run through: application, perspective, views and action delegates
        for (Class<?> c : new Class<?>[] { ChatClientApplication.class, ChatClientPerspective.class, ChatClientContactsView.class,
                                           ChatClientStatusView.class, ChatClientMenuActions.class, ChatClientMenuRefreshContactsView.class })
            assertTrue(classes.contains(c.getName()), c.getName());
        // A plain substring check on the manifest read with the default charset, so the header
        // must appear exactly in this form.
        assertTrue(new String(Files.readAllBytes(new File("META-INF/MANIFEST.MF").toPath())).contains("com.melvomex.chat.client;singleton:=true"));
    }

    @Test
    void idsTheCodeUsesAreDeclaredWithTheirClasses() throws Exception
    {
        Document doc = plugin();
        // The application extension is found by its id, and the class is taken from its first run
        // child.
        Element app = byId(doc, "extension").get("application");
        assertEquals(ChatClientApplication.class.getName(), ((Element) app.getElementsByTagName("run").item(0)).getAttribute("class"));
        assertEquals(ChatClientPerspective.class.getName(), byId(doc, "perspective").get(ChatClientPerspective.PERSPECTIVE_ID).getAttribute("class"));

        Map<String, Element> views = byId(doc, "view");
        assertEquals(ChatClientContactsView.class.getName(), views.get(ChatClientContactsView.ID).getAttribute("class"));
        // opened once per queue manager with a secondary id
        assertEquals("true", views.get("com.melvomex.chat.status.view").getAttribute("allowMultiple"));

        // the ids ChatClientMenuActions and ChatClientMenuRefreshContactsView switch on
        Map<String, Element> actions = byId(doc, "action");
        // Each assertion carries the id as its message, so a failure names the action.
        for (String id : new String[] { "com.melvomex.chat.client.root.connect", "com.melvomex.chat.client.qmgr.disconnect",
                                        "com.melvomex.chat.client.action.ShowStatusView" })
            assertEquals(ChatClientMenuActions.class.getName(), actions.get(id).getAttribute("class"), id);
        Element refresh = actions.get("com.melvomex.chat.contacts.view.menu.refresh");
        assertEquals(ChatClientMenuRefreshContactsView.class.getName(), refresh.getAttribute("class"));
        // The refresh action must sit under an element whose targetID is the contacts view's id.
        assertEquals(ChatClientContactsView.ID, ((Element) refresh.getParentNode()).getAttribute("targetID"));
    }
}
