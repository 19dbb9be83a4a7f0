package com.melvomex.chat.client.internal.base;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.connections.ChatQueueManagerConnections;
import com.melvomex.chat.ui.internal.dragdrop.ChatDragDropManager;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.actions.ConnectToQueueManagerAction;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.ui.controls.internal.extensions.GssWizardDialog;
import com.melvomex.ui.controls.internal.wizard.connect.ConnectToQmgrWizard;
import com.melvomex.ui.controls.internal.wizard.connect.IConnectVetoQueueManager;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssDataModel;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class ChatClientActivator extends AbstractGssPlugin implements IConnectVetoQueueManager
{

    // ==========================================================================
    //                       < < < C L A S S > > >
    // ==========================================================================
    public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";            //$NON-NLS-1$

    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.melvomex.chat.client";                                     //$NON-NLS-1$

    // ==========================================================================
    //                       < < < I N S T A N C E > > >
    // ==========================================================================
    private static ChatQueueManagerConnections chatQueueManagerConnections = null;
    private static ContactsViewManager contactsViewManager = null;
    private static ChatDragDropManager chatDragDropManager = null;
    /**
     * The shared instance. It is null until start runs, and so is every other static field here.
     * The static methods below assume start has already run.
     */
    private static ChatClientActivator plugin;                                     // The shared instance

    /**
     * The constructor
     */
    public ChatClientActivator()
    {
        // nothing to do
    } // ChatClientActivator

    @Override
    public void start(final BundleContext context) throws Exception
    {
        // first call the superclass
        super.start(context);
        // Set before the managers are created, so getDefault works during their setup.
        plugin = this;

        // set up drag and drop manager
        chatDragDropManager = new ChatDragDropManager(new String[] {"com.melvomex.chat.client.contact.view"}); //$NON-NLS-1$

        // Both come from shared singletons. stop, postWindowOpen and preWindowShellClose
        // dereference them without null checks.
        chatQueueManagerConnections = ChatQueueManagerConnections.getQueueManagerConnections();
        contactsViewManager = ContactsViewManager.getContactsViewManager();

    } // start

    /**
     * Queue manager connections are closed before super.stop, while the bundle is still started.
     */
    @Override
    public void stop(final BundleContext context) throws Exception
    {
        // first do our trace
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "ChatClientActivator.stop"); //$NON-NLS-1$
        // The guard avoids building the message string when tracing is off.
        if (GssTrace.isTracing)
            t.info(1, "ChatClientActivator.stop", 300, "preWindowShellClose was called : " + isClosing); //$NON-NLS-1$ //$NON-NLS-2$

        // now close down the queue manager connections
        chatQueueManagerConnections.close(t);

        super.stop(context);

        t.out(1, "ChatClientActivator.stop");   //$NON-NLS-1$

    } // stop

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path
     * 
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(final String path)
    {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);

    } // getImageDescriptor

    /**
     * Called once the window is open. When nothing is connected, the auto-connect is posted with
     * asyncExec. It then runs on the UI thread after this callback returns, not inside the
     * window-open sequence.
     */
    public static void postWindowOpen()
    {
        final Shell shell=getShell();

        // check if any queue manager connections
        if (chatQueueManagerConnections.getConnectedUiChatQmgrs().size()==0)
        {
            shell.getDisplay().asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    // if there is a default connection profile then use it to connect
                    ChatClientActivator.connectToQueueManagerUsingDefault();
                }
            }); // asyncExec - post this to the user interface thread
        }

    } // postWindowOpen

    /**
     * Returns false to veto the shell close. If any chat view is open, the user is asked first,
     * and only a yes lets the close go ahead. isClosing is set and the contacts manager closed
     * only when the close goes ahead.
     */
    public static boolean preWindowShellClose()
    {
        boolean isAllowClose=true;

        // see if our chat view is open
        boolean isChatViewOpen=false;

        // Assumes an active window with an active page. Either being null throws here.
        final IWorkbenchPage activePage=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        final IViewReference viewRefs[]=activePage.getViewReferences();

        // A prefix match, so any view id that begins with this string counts as a chat view.
        for (int i=0; i<viewRefs.length; i++)
            if (viewRefs[i].getId().startsWith("com.melvomex.chat.chat.view")) //$NON-NLS-1$
            {
                isChatViewOpen=true;
                break;
            } // if

        if (isChatViewOpen)
        {
            isAllowClose=false;
            if (GssMessageDialog.openQuestion(getShell(),"Northwind Labs Chat", ChatUiIcons.get("com.melvomex.chat.icon.grail.16"), //$NON-NLS-1$ //$NON-NLS-2$
                                              ChatSystemMessage.getMessage("GSS3049"),1))  //$NON-NLS-1$
                isAllowClose=true;
        } // if

        if (isAllowClose)
        {
            isClosing=true;

            // now close the contacts view manager
            contactsViewManager.close();
        }

        return isAllowClose;

    } // preWindowShellClose

    // ============================================================================
    //                         < < < C O N N E C T > > >
    // ============================================================================
    /**
     * <b>Purpose:</b> connect to a queue manager <p>
     * This method is static so you can use it if you are not running in a plug-in class.
     */
    public static void connectToQueueManager()
    {
        // The plugin passed to the wizard implements IConnectVetoQueueManager; its allowConnection
        // method handles duplicate connections. A queue manager is added only when the dialog was
        // not cancelled and the wizard returns a non-null manager.
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "ChatClientActivator.connectToQueueManager"); //$NON-NLS-1$

        // get the wizard dialog and initialise it before use
        final ConnectToQmgrWizard wizard = new ConnectToQmgrWizard(plugin, ChatString.getMessage("Wizard.ConnectToQmgr.Title"), //$NON-NLS-1$
                                                                   ChatString.getMessage("Wizard.ConnectToQmgr.Intro.Desc"), //$NON-NLS-1$
                                                                   ChatString.getMessage("Wizard.ConnectToQmgr.Intro.Info1"), //$NON-NLS-1$
                                                                   ChatString.getMessage("Wizard.ConnectToQmgr.Intro.Info2"), //$NON-NLS-1$
                                                                   ChatUiIcons.getImageDescriptor("com.melvomex.chat.icon.chat.qmgr.50"), //$NON-NLS-1$
                                                                   PLUGIN_ID);

        // actually get the wizard dialog from the wizard
        final GssWizardDialog gssWizDialog = new GssWizardDialog(getShell(), wizard);

        // run the dialog and carry on unless it was cancelled
        if (gssWizDialog.open() != Dialog.CANCEL)
        {
            // get the queue manager
            final GssQueueManager gssQueueManager = wizard.getConnectedGssQueueManager();

            // if the queue manager is not null then connections were successful
            if (gssQueueManager!=null)
            {
                chatQueueManagerConnections.addQueueManager(t, gssQueueManager);
            }
        }

        t.out(1, "ChatClientActivator.connectToQueueManager"); //$NON-NLS-1$

    } // connectToQueueManager

    // ============================================================================
    //               < < < C O N N E C T   W I T H   D E F A U L T S > > >
    // ============================================================================
    /**
     * <b>Purpose:</b> Connect to a queue manager, with the default profile. <p>
     */
    public static void connectToQueueManagerUsingDefault()
    {
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "ChatClientActivator.connectToQueueManagerUsingDefault"); //$NON-NLS-1$

        // see if there is a default connection for this plug-in
        final GssQueueManagerConnection conn = GssDataModel.getDefaultConnectionApp(PLUGIN_ID);

        // if we have a configuration information then do auto connect
        if (conn!=null)
        {
            // The default profile connects without showing the wizard. If that connection fails,
            // nothing is added and the wizard is not offered as a fallback. The wizard runs only
            // when no default profile exists.
            final ConnectToQueueManagerAction action = new ConnectToQueueManagerAction(t, conn, "Northwind Labs Chat"); //$NON-NLS-1$
            final GssQueueManager gssQueueManager = action.getGssQueueManager();

            // if the queue manager is not null then connections were successful
            if (gssQueueManager !=null && gssQueueManager.isConnected())
            {
                chatQueueManagerConnections.addQueueManager(t, gssQueueManager);
            }
        }

        else
        {
            connectToQueueManager();  // run the queue manager wizard
        }

        t.out(1, "ChatClientActivator.connectToQueueManagerUsingDefault"); //$NON-NLS-1$

    } // connectToQueueManagerUsingDefault

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "Chat Client activator";  //$NON-NLS-1$
    }

    /**
     * Get the chat drag and drop manager class
     * @return the chat drag and drop manager class
     */
    public static ChatDragDropManager getChatDragDropManager()
    {
        return chatDragDropManager;
    }

    /**
     * Veto check for new connections. It returns false and shows an error when a queue manager
     * with the same UUID is already connected. Otherwise it returns true.
     */
    public boolean allowConnection(GssTrace t, GssQueueManager gssQueueManager, Shell shell)
    {
        // check if the queue manager is already connected
        if (ChatQueueManagerConnections.getQueueManagerConnections().isQueueManagerAlreadyConnected(gssQueueManager.getUuid()))
        {
            GssMessageDialog.openError(shell, "Northwind Labs Chat", //$NON-NLS-1$
                                       ChatSystemMessage.getMessage("GSS3018", gssQueueManager.getObjectName())); //$NON-NLS-1$
            return false;
        }

        return true;
    }

    public static boolean isConnectedQueueManager()
    {
        // True when at least one queue manager is connected. The File menu uses this to disable
        // Connect.
        return !chatQueueManagerConnections.getConnectedUiChatQmgrs().isEmpty();
    }

    /* (non-Javadoc)
     * @see com.melvomex.ui.controls.internal.base.AbstractGssPlugin#getPluginId()
     */
    public String getPluginId()
    {
        return PLUGIN_ID;
    }
    
    public static ChatClientActivator getDefault(){
        return plugin;
    }

    /** The shared instance typed as the base plug-in */
    public static AbstractGssPlugin getDefaultPlugin(){
        // The same instance as getDefault, typed as the base plug-in class.
        return getDefault();
    }
} // ChatClientActivator
