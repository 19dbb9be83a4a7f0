package com.melvomex.chat.ui.internal.views.contacts;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.dragdrop.ChatDragDropManager;
import com.melvomex.chat.ui.internal.dragdrop.ChatTreeNodeMultipleDnD;
import com.melvomex.chat.ui.internal.dragdrop.ChatTreeNodeTransfer;
import com.melvomex.utils.internal.trace.GssTrace;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * <pre>
 * 
 * The drop target listener for the chat contacts tree view. Tree nodes
 * dragged in the view may be dropped on the node under the cursor when that
 * node accepts them; the node (a group) then carries out the drop.
 * 
 * </pre>
 */

public class ContactsViewDropTargetListener extends ViewerDropAdapter {

	/**
	 * Class constructor
	 * 
	 * @param treeViewer The chat contacts tree viewer
	 */
	public ContactsViewDropTargetListener(TreeViewer treeViewer) {
		
		super(treeViewer);
		// A drop goes on a node, never between nodes
		setFeedbackEnabled(false);
		
	} // end of ContactsViewDropTargetListener()

	// --------------------------------------------------------------------------

	/**
	 * Allows the drop when the target node accepts the dragged nodes. When the
	 * requested operation is not accepted but the other one is, that one is used.
	 * 
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
	 */
	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ContactsViewDropTargetListener.validateDrop");
		
		boolean valid = false;
		List<ChatTreeNode> dragged = ChatTreeNodeTransfer.getInstance().getDraggedObjects();
		
		if ( (target instanceof ChatTreeNode) && (dragged != null) && (!dragged.isEmpty()) ) {
			
			int accepted = ChatTreeNodeMultipleDnD.getAcceptedOperations(t, (ChatTreeNode) target, dragged);
			if (GssTrace.isTracing)
				t.info(1, "ContactsViewDropTargetListener.validateDrop", 300, "Target " + target + " accepts " 
						+ ChatDragDropManager.getDnDOperationsAsString(accepted));
			
			if ((accepted & operation) != 0) {
				
				valid = true;
				
			} else if (accepted != 0) {
				
				overrideOperation(((accepted & DND.DROP_MOVE) != 0) ? DND.DROP_MOVE : DND.DROP_COPY);
				valid = true;
			}
		}
		
		t.out(1, "ContactsViewDropTargetListener.validateDrop");
		
		return valid;
		
	} // end of validateDrop()

	// --------------------------------------------------------------------------

	/**
	 * Hands the dragged nodes to the target node.
	 * 
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
	 */
	@Override
	public boolean performDrop(Object data) {
		
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ContactsViewDropTargetListener.performDrop");
		
		boolean result = false;
		Object target = getCurrentTarget();
		List<ChatTreeNode> list = ChatTreeNodeTransfer.getInstance().getDraggedObjects();
		
		if ( (target instanceof ChatTreeNode) && (list != null) ) {
			
			result = ChatTreeNodeMultipleDnD.dropAction(t, (ChatTreeNode) target, getCurrentOperation(), list);
		}
		
		t.out(1, "ContactsViewDropTargetListener.performDrop");
		
		return result;
		
	} // end of performDrop()

	// --------------------------------------------------------------------------

} // end of class ContactsViewDropTargetListener()
