package com.melvomex.chat.client.internal.base;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;
import org.eclipse.ui.IViewLayout;

public class ChatClientPerspective implements IPerspectiveFactory
{

    // ==========================================================================
    //                        < < < C L A S S > > >
    // ==========================================================================
    public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";        //$NON-NLS-1$

    /**
     * The workbench advisor returns this as the initial perspective, so it must match the id the
     * perspective is registered under.
     */
    public static final String PERSPECTIVE_ID = "com.melvomex.chat.client.perspective";                  //$NON-NLS-1$

    /**
     * Split fractions used to place each folder relative to the editor area.
     */
    private static final float CONTACTS_FRACTION = 0.30f;
    private static final float CHATS_FRACTION = 0.70f;

    // ==========================================================================
    //                      < < < M E T H O D S > > >
    // ==========================================================================

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(final IPageLayout layout)
    {
        layout.addPerspectiveShortcut(PERSPECTIVE_ID);

        // get the editor area
        final String editorArea = layout.getEditorArea();
        // The editor area stays hidden but is still the reference point for placing both folders.
        layout.setEditorAreaVisible(false);

        // create the contacts folder on the left side
        final IFolderLayout contactsLayout = layout.createFolder("contactsLayout", IPageLayout.LEFT, CONTACTS_FRACTION, editorArea); //$NON-NLS-1$
        contactsLayout.addView("com.melvomex.chat.client.contact.view");             //$NON-NLS-1$

        // add the contact view as a show view shortcut from the view menu
        layout.addShowViewShortcut("com.melvomex.chat.client.contact.view");         //$NON-NLS-1$
        final IViewLayout l = layout.getViewLayout("com.melvomex.chat.client.contact.view"); //$NON-NLS-1$
        // The contacts view cannot be closed in this perspective.
        l.setCloseable(false);

        // create the chats folder on the right side
        final IPlaceholderFolderLayout chatsLayout = layout.createPlaceholderFolder("chatsLayout", IPageLayout.RIGHT, CHATS_FRACTION, //$NON-NLS-1$
                                                                                    editorArea);
        chatsLayout.addPlaceholder("com.melvomex.chat.chat.view:*");                 //$NON-NLS-1$
        chatsLayout.addPlaceholder("com.melvomex.chat.status.view:*");               //$NON-NLS-1$
        chatsLayout.addPlaceholder("com.melvomex.chat.noticeboard.view:*");          //$NON-NLS-1$

    } // createInitialLayout

} // ChatClientPerspective
