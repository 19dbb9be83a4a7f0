package com.melvomex.chat.ui.internal.views.contacts;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * <pre>
 * This class is the label provider for the contacts tree viewer.
 *
 *
 * </pre>
 */


public class ContactsTreeViewerLabelProvider implements ILabelProvider {

	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/**
	 * Class constructor
	 */
	public ContactsTreeViewerLabelProvider() {

		super();

	} // end of ContactsTreeViewerLabelProvider()

	//---------------------------------------------------------------------------

	public Image getImage(Object element) {

		Image image = null;
		// An element that implements ILabelProvider supplies its own image and text. Anything else
		// gets the workbench's generic element icon.
		if (element instanceof ILabelProvider) {

			image = ((ILabelProvider)element).getImage(element);

		} else {

			// Shared images belong to the workbench, which is why dispose has nothing to free.
			image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}
		return image;

	} // end of getImage()

	 //----------------------------------------------------------------------------

	public String getText(Object element) {

		// A null element gets an empty label, never null.
		String text = "";
		if (element instanceof ILabelProvider) {

			text = ((ILabelProvider)element).getText(element);

		} else if (element != null) {

			text = element.toString();
		}
		return text;

	} // end of getText()

	//--------------------------------------------------------------------------------

	public void addListener(ILabelProviderListener listener) {

		// Throw away any events since we will never fire them
	}

	//--------------------------------------------------------------------------------

	public void dispose() {

		// Nothing to dispose
	}

	//--------------------------------------------------------------------------------

	public boolean isLabelProperty(Object element, String property) {

		// Labels are not affected by property changes
		return false;
	}

	//--------------------------------------------------------------------------------

	public void removeListener(ILabelProviderListener listener) {

		// Nothing to remove
	}

	//--------------------------------------------------------------------------------

} // end of class ContactsTreeViewerLabelProvider()
