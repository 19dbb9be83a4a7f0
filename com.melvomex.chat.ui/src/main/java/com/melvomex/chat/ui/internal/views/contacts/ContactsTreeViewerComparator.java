package com.melvomex.chat.ui.internal.views.contacts;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.objects.UiChatGroup;
import com.melvomex.chat.ui.internal.objects.UiChatObject;
import com.melvomex.chat.ui.internal.objects.UiChatUser;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * <pre>
 * This class is the comparator for the chat objects in the contacts tree
 * viewer.
 * 
 * 
 * </pre>
 */

public class ContactsTreeViewerComparator extends ViewerComparator {

	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	private Collator collator = null;
	
	
	/**
	 * Class constructor
	 */
	public ContactsTreeViewerComparator() {
		
		// The collator follows the default locale's rules, so names sort as users expect rather
		// than by raw character codes. It is created once here and reused for every comparison.
		collator = Collator.getInstance(Locale.getDefault());
		
	} // end of ContactsTreeViewerComparator() 

	// --------------------------------------------------------------------------
	
	public int compare(final Viewer viewer, final Object e1, final Object e2) {
		
		String string1 = null;
		String string2 = null;
		
		UiChatObject uiChatObject1 = null;
		UiChatObject uiChatObject2 = null;
		
		// Elements can be tree nodes that wrap a chat object, or chat objects themselves. Both
		// forms are unwrapped so that groups sort above users either way.
		if (e1 instanceof ChatTreeNode) {
			uiChatObject1 = ((ChatTreeNode)e1).getUiChatObject();
		}		
		if (e2 instanceof ChatTreeNode) {
			uiChatObject2 = ((ChatTreeNode)e2).getUiChatObject();
		}
		
		UiChatGroup group1 = null;
		UiChatGroup group2 = null;
		
		int result = 0;

		// A null element keeps a null string, and that string reaches the collator only in the
		// final branch.
		if (e1 != null) {
			string1 = e1.toString();
		}
		if (e2 != null) {
			string2 = e2.toString();
		}

		
		// A negative result places e1 above e2 and a positive one places it below. Groups always
		// go above users.
		if ( (e1 instanceof UiChatGroup) && (e2 instanceof UiChatUser) ) {
			
			result = -1;  // Chat Group sorts first
			
		} else if ( (uiChatObject1 != null) &&
		            (uiChatObject1 instanceof UiChatGroup) &&
		            (uiChatObject2 != null) &&
		            (uiChatObject2 instanceof UiChatUser) ) {
	
			result = -1; // Chat Group sorts first
			
		} else if ( (e1 instanceof UiChatUser) && (e2 instanceof UiChatGroup) ) {
			
			result = 1; // Chat Group sorts first
			
		} else if ( (uiChatObject1 != null) && 
		            (uiChatObject1 instanceof UiChatUser) &&
		            (uiChatObject2 != null) &&
		            (uiChatObject2 instanceof UiChatGroup) ) {
			
			result = 1; // Chat Group sorts first
			
		} else if ( (e1 instanceof UiChatGroup) && (e2 instanceof UiChatGroup) ) {
			
			// compare groups
			
			group1 = (UiChatGroup) e1;
			group2 = (UiChatGroup) e2;
			
			result = compareUiChatGroups(group1,group2);
			
		} else if ( (uiChatObject1 != null) && 
				        (uiChatObject1 instanceof UiChatGroup) &&
				        (uiChatObject2 != null) &&
				        (uiChatObject2 instanceof UiChatGroup) ) {
			
			group1 = (UiChatGroup) uiChatObject1;
			group2 = (UiChatGroup) uiChatObject2;
					
			result = compareUiChatGroups(group1,group2);
			
		} else {
		
			// Every other pair is ordered by toString through the collator. This covers user
			// against user, and pairs where one side is wrapped and the other is not.
			result = collator.compare(string1, string2);
		
		}

		return result;
		
	} // end of compare()
	
	// --------------------------------------------------------------------------
	
	/**
	 * This method compares two UIChatGroup objects.  It is the comparator
	 * sorts the group objects in the contacts view with the "Me Group" group
	 * always showing first, the "Default Group" group next, and then all 
	 * groups in alphabetical order
	 * 
	 * @param group1
	 * @param group2
	 * @return
	 */
	private int compareUiChatGroups(final UiChatGroup group1, final UiChatGroup group2) {
		
		int result = 0;
		
		// The order is Me group, then the default group, then all other groups by collator. For
		// example, Me vs Default gives -1 from this test, Default vs Friends gives -1 from the
		// default test, and Friends vs Work falls through to the collator.
		if (group1.getChatGroup().isMeGroup()) {
			
			result = -1; // group1 shows above group2
			
		} else if (group2.getChatGroup().isMeGroup()) {
			
			result = 1; // group2 shows above group1
			
		} else if (group1.getChatGroup().isDefaultGroup()) {
			
			if (group2.getChatGroup().isMeGroup()) {
				
				result = 1; // group2 shows above group1
				
			} else {
				
				result = -1;// group1 shows above group2
			}
			
		} else if (group2.getChatGroup().isDefaultGroup()) {
			
			if (group1.getChatGroup().isMeGroup()) {
				
				result = -1; // group1 shows above group2
				
			} else {
				
				result = 1;// group2 shows above group1
			}
			
		} else if ((!group1.getChatGroup().isMeGroup()) &&    
		           (!group1.getChatGroup().isDefaultGroup()) &&
		           (group2.getChatGroup().isMeGroup() || group2.getChatGroup().isDefaultGroup())) {

			result = 1;
			
		} else if ((!group2.getChatGroup().isMeGroup()) &&    
				       (!group2.getChatGroup().isDefaultGroup()) &&
				       (group1.getChatGroup().isMeGroup() || group1.getChatGroup().isDefaultGroup())) {
			
			result = -1;
			
			
		} else {

			// Only groups that are neither Me nor default get here.
			result = collator.compare(group1.toString(), group2.toString());
		}
		
		return result;
		
	} // end of compareUiChatGroups()
	
	// --------------------------------------------------------------------------

} // end of class ContactsTreeViewerComparator()
