/*
 * Supplies the contacts tree viewer's content. When the viewer asks for the elements of the view
 * site, it returns the root array last passed to setRootObjects; for any other parent it falls
 * back to getChildren. Children and parents come from elements that implement
 * ITreeContentProvider, each asked about itself; any other element is a leaf with no parent.
 * setRootObjects has to be called before the viewer reads its input, or the tree shows no roots.
 */
package com.melvomex.chat.ui.internal.views.contacts;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewSite;

/**
 * <pre>
 * This class is the content provider for the chat contacts tree viewer.
 * 
 * 
 * </pre>
 */

public class ContactsTreeViewerContentProvider 
    implements IStructuredContentProvider, ITreeContentProvider {

	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";
	
	private IViewSite viewSite = null;
	
	/**
	 * Starts empty, so the site's element list is zero roots rather than null until setRootObjects
	 * runs.
	 */
	private Object[] rootObjects = new Object[0];

	/**
	 * Class constructor
	 * @param site
	 */
	public ContactsTreeViewerContentProvider(IViewSite site) {
		
		this.viewSite = site;
		
	} // end of ContactsTreeViewerContentProvider()

	// --------------------------------------------------------------------------
	
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		
	} // end of inputChanged()

	// --------------------------------------------------------------------------
	
	public void dispose() {
		
	} // end of dispose()

	// --------------------------------------------------------------------------
	
	public Object[] getElements(Object parent) {
		
		Object[] elements = null;
		
		// Only the view site yields the roots; any other parent is read as a tree node.
		if (parent.equals(viewSite)) {
			
			elements = rootObjects;
			
		} else {
			
			elements = getChildren(parent);
		}

		return elements;
		
	} // end of getElements()

	// --------------------------------------------------------------------------
	
	public Object[] getChildren(Object parentElement) {
		
		Object[] children = null;
		
		if (parentElement instanceof ITreeContentProvider) {
			
			// The node passes itself as the argument, so it lists its own children.
			children = ((ITreeContentProvider)parentElement).getChildren(parentElement);
			
		}  else {

			// An empty array rather than null, so hasChildren can read its length.
			children = new Object[0];
		}
		
		return children;
		
	} // end of getChildren()

	// --------------------------------------------------------------------------
	
	public Object getParent(Object element) {
		
		Object parent = null;

		if (element instanceof ITreeContentProvider) {

			parent = ((ITreeContentProvider)element).getParent(element);
		}
		
		return parent;
		
	} // end of getParent()

	// --------------------------------------------------------------------------
	
	public boolean hasChildren(Object element) {
		
		// Builds the whole child array just to test whether it is empty.
		Object[] children = this.getChildren(element);
		if (children.length > 0) {
			
			return true;
		}
		
		return false;
		
	} // end of hasChildren()
	
	// --------------------------------------------------------------------------
	
	public void setRootObjects(Object[] objects) {
		
		this.rootObjects = objects;
	}

	// --------------------------------------------------------------------------
	
} // end of class ContactsTreeViewerContentProvider()
