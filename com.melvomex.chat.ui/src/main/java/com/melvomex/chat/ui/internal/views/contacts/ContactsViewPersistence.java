package com.melvomex.chat.ui.internal.views.contacts;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * <pre>
 * This class remembers whether each node of the contacts tree is expanded or
 * collapsed, and keeps that state from one session to the next in a file in
 * the application data directory.
 * 
 * Tree nodes are rebuilt every session, so each node is kept under the path of
 * object ids and labels from the node up to its root. A node that has no
 * state yet takes the state last set for all nodes (collapsed at first).
 * </pre>
 */

public class ContactsViewPersistence {

	private static final String FILE_NAME = "contacts_view.xml";
	private static final String KEY_ROOT = "contacts_view";
	private static final String KEY_NODES = "nodes";
	private static final String KEY_ALL_EXPANDED = "all_expanded";

	private String fileName = null;
	private DialogSettings root = null;

	/**
	 * Class constructor: reads the state saved by an earlier session, if any.
	 * 
	 * @param t The trace object
	 * @param directory The directory holding the state file
	 */
	public ContactsViewPersistence(GssTrace t, String directory) {
		
		t.in(1, "ContactsViewPersistence.ContactsViewPersistence");
		
		this.fileName = new File(directory, FILE_NAME).getPath();
		this.root = new DialogSettings(KEY_ROOT);
		
		if (new File(this.fileName).isFile()) {
			
			try {
				
				this.root.load(this.fileName);
				
			} catch (IOException e) {
				
				if (GssTrace.isTracing)
					GssTraceException.format(t, "ContactsViewPersistence.ContactsViewPersistence", 
							"Error loading the contacts view state from " + this.fileName, e);
				this.root = new DialogSettings(KEY_ROOT);
			}
		}
		
		if (this.root.getSection(KEY_NODES) == null) {
			
			this.root.addNewSection(KEY_NODES);
		}
		
		t.out(1, "ContactsViewPersistence.ContactsViewPersistence");
		
	} // end of ContactsViewPersistence()

	// --------------------------------------------------------------------------

	/**
	 * Records whether a tree node is expanded.
	 * 
	 * @param chatTreeNode The tree node
	 * @param expanded true if the node is expanded
	 */
	public void setTreeNodeExpanded(ChatTreeNode chatTreeNode, boolean expanded) {
		
		this.root.getSection(KEY_NODES).put(getKey(chatTreeNode), expanded);
		
	} // end of setTreeNodeExpanded()

	// --------------------------------------------------------------------------

	/**
	 * Returns whether a tree node is to be shown expanded.
	 * 
	 * @param chatTreeNode The tree node
	 * @return the recorded state, or the state last set for all nodes if none
	 */
	public boolean isTreeNodeExpanded(ChatTreeNode chatTreeNode) {
		
		String value = this.root.getSection(KEY_NODES).get(getKey(chatTreeNode));
		if (value == null) {
			
			value = this.root.get(KEY_ALL_EXPANDED);
		}
		
		return Boolean.parseBoolean(value);
		
	} // end of isTreeNodeExpanded()

	// --------------------------------------------------------------------------

	/**
	 * Sets every tree node, known or not yet seen, expanded or collapsed.
	 * 
	 * @param expanded true to expand all nodes
	 */
	public void setAllTreeNodesExpanded(boolean expanded) {
		
		this.root.put(KEY_ALL_EXPANDED, expanded);
		this.root.addNewSection(KEY_NODES);
		
	} // end of setAllTreeNodesExpanded()

	// --------------------------------------------------------------------------

	/**
	 * Writes the state to the file in the application data directory.
	 * 
	 * @param t The trace object
	 */
	public void saveState(GssTrace t) {
		
		t.in(1, "ContactsViewPersistence.saveState");
		
		try {
			
			this.root.save(this.fileName);
			
		} catch (IOException e) {
			
			if (GssTrace.isTracing)
				GssTraceException.format(t, "ContactsViewPersistence.saveState", 
						"Error saving the contacts view state to " + this.fileName, e);
		}
		
		t.out(1, "ContactsViewPersistence.saveState");
		
	} // end of saveState()

	// --------------------------------------------------------------------------

	/**
	 * Returns the key of a tree node: its object id and label, then those of each
	 * parent up to the root.
	 */
	private String getKey(ChatTreeNode chatTreeNode) {
		
		StringBuilder key = new StringBuilder();
		Object node = chatTreeNode;
		
		while (node instanceof ChatTreeNode) {
			
			ChatTreeNode treeNode = (ChatTreeNode) node;
			if (key.length() > 0) {
				
				key.append('/');
			}
			key.append(treeNode.getObjectId()).append(':').append(treeNode.toString());
			node = treeNode.getParent(treeNode);
		}
		
		return key.toString();
		
	} // end of getKey()

	// --------------------------------------------------------------------------

} // end of class ContactsViewPersistence()
