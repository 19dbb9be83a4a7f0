package com.melvomex.chat.ui.internal.views.contacts;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.dragdrop.ChatTreeNodeTransfer;
import com.melvomex.utils.internal.trace.GssTrace;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * <pre>
 * 
 * The drag source listener for the chat contacts tree view.  This class
 * starts the drag work by setting data in the drag source event object.
 *
 * 
 * </pre>
 */

public class ContactsViewDragSourceListener implements DragSourceListener {

	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";
	
	private TreeViewer treeViewer = null;
	

	/**
	 * Class constructor
	 * 
	 * @param treeViewer The chat contacts tree viewer
	 */
	public ContactsViewDragSourceListener(TreeViewer treeViewer) {
		
		this.treeViewer = treeViewer;
		
	} // end of ContactsViewDragSourceListener()

	// --------------------------------------------------------------------------
	
	/**
	 * This is the method that actually sets the data in the drag source
	 * event.  It is called by the platform
	 * 
     * @param event The drag source event object
     * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragSetData(final DragSourceEvent event) {
		
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ContactsViewDragSourceListener.dragSetData");
		
		// Data is filled only for the chat tree node transfer type. For any other type, event.data
		// is left unset.
		if (ChatTreeNodeTransfer.getInstance().isSupportedType(event.dataType)) {
			
			// This is a fresh list read from the current selection, not the list stored in
			// dragStart.
			event.data = this.getSelectedChatTreeNodes();
		}
		
		t.out(1, "ContactsViewDragSourceListener.dragSetData");
				
	} // end of dragSetData()	 

	// --------------------------------------------------------------------------
	
	/**
	 * This method gathers the selection list on to the transfer manager
	 * so that can be shared with the drop target
	 * 
	 * @param event The drag source event object
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragStart(DragSourceEvent event) {

		GssTrace t = GssTrace.getDefault();
		t.in(1, "ContactsViewDragSourceListener.dragStart");
		
		List<ChatTreeNode> selChatTreeNodes = this.getSelectedChatTreeNodes();
		
		// Set this true to say "Yes, it is OK to go ahead with a drag"
		event.doit = selChatTreeNodes.size() > 0;
		
		// The drag goes ahead only if at least one tree node is selected. The list is stored in
		// the shared transfer instance even when empty, so a drop target can read the dragged
		// nodes directly.
		ChatTreeNodeTransfer.getInstance().setDraggedObjects(selChatTreeNodes);
		
		t.out(1, "ContactsViewDragSourceListener.dragStart");
		
	} // end of dragStart()
	
	// --------------------------------------------------------------------------

	/**
	 * This method clean up the selection list on the transfer manager
	 * when the drag is finished.
	 * 
	 * @param event The drag source event object
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragFinished(final DragSourceEvent event) {
		
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ContactsViewDragSourceListener.dragFinished");
	
		// The shared list is cleared whenever a drag ends. The drop's outcome in event.detail is
		// not consulted.
		ChatTreeNodeTransfer.getInstance().setDraggedObjects(null);
		
		t.out(1, "ContactsViewDragSourceListener.dragFinished");
		
	} // end of dragFinished()

	// --------------------------------------------------------------------------

	/**
	 * Utility method to get the selected <code>ChatTreeNode</code>
	 * objects (if any) from the chat contacts tree view.
	 * 
	 * 
	 * @return The list of selected <code>ChatTreeNode</code>
	 *         objects
	 */
	private List<ChatTreeNode> getSelectedChatTreeNodes() {
		
		List<ChatTreeNode> chatTreeNodes = new ArrayList<ChatTreeNode>();
		
		// Get the current tree selection
		IStructuredSelection selection =
			(IStructuredSelection)this.treeViewer.getSelection();

		// The viewer's selection is treated as structured. Elements that are not tree nodes are
		// skipped, and an empty selection gives an empty list, never null.
		if (selection.size() > 0) {
			
			// Get the selection from the source tab tree and
			// pull out the ChatTreeNode objects
			List<?> list = selection.toList();
			for (Object obj : list) {
				
				if (obj instanceof ChatTreeNode) {
					chatTreeNodes.add((ChatTreeNode)obj);
				}
			}
		}
		
		return chatTreeNodes;
		
	} // end of getSelectedChatTreeNodes()

	// --------------------------------------------------------------------------
	 
} // end of class ContactsViewDragSourceListener()
