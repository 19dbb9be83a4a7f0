/*
 * Configures the workbench for the chat client. Initialization turns off traditional-style tabs in
 * the workbench preference store. Each new window gets its own ChatClientWorkbenchWindowAdvisor,
 * and the first window opens on the chat perspective. The workbench calls initialize before it
 * opens any window, so the tab setting is already in place when the first window is built.
 */
package com.melvomex.chat.client.internal.base;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ChatClientWorkbenchAdvisor extends WorkbenchAdvisor
{

    // ==========================================================================
    //                          < < < C L A S S > > >
    // ==========================================================================
    public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";            //$NON-NLS-1$

    // ==========================================================================
    //                       < < < C L A S S > > >
    // ==========================================================================
    @Override
    public void initialize(final IWorkbenchConfigurer configurer)
    {
        // The superclass runs first so its default setup is done before the preference is changed.
        super.initialize(configurer);

        // set the preference to not show traditional style tabs
        final IPreferenceStore store=PlatformUI.getPreferenceStore();
        // Setting false selects the non-traditional tab style for views and editors.
        store.setValue("SHOW_TRADITIONAL_STYLE_TABS",false); //$NON-NLS-1$

    } // initialize

    // ==========================================================================
    //                       < < < M E T H O D S > > >
    // ==========================================================================
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
    {
        // A new advisor is created for each window, so per-window hooks are not shared between
        // windows.
        return new ChatClientWorkbenchWindowAdvisor(configurer);
    }

    /** For initial perspective */
    public String getInitialWindowPerspectiveId()
    {
        // Uses the same constant the perspective factory registers as its own shortcut, so both
        // ids stay the same.
        return ChatClientPerspective.PERSPECTIVE_ID;
    }

} // ChatClientWorkbenchAdvisor
