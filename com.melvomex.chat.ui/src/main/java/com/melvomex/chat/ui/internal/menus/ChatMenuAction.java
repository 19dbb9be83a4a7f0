/*
 * Base for chat menu action delegates that act on the object picked in a chat tree and on the
 * results of background chat tasks. selectionChanged records the first selected element as a
 * UiChatObject, taken directly or from a ChatTreeNode, and subclasses read it in run. The status
 * and task listener callbacks store the queue manager, return code and exception they are handed,
 * then close the shared busy dialog. A subclass starts a task, opens the dialog and reads chatRC
 * afterwards. showErrorDialog turns chatRC into a message.
 */
package com.melvomex.chat.ui.internal.menus;

import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.objects.UiChatObject;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.base.GssSystemMessage;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

/**
 * Parent class for Local Menu Action classes
 */
public abstract class ChatMenuAction
    implements
        IActionDelegate,
        IChatTaskListener,
        IChatSystemStatusListener
{
    public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";

	/**
	 * Set by selectionChanged and kept until a later structured selection replaces it; an empty or
	 * unsupported selection leaves the previous value in place.
	 */
	protected UiChatObject selectedUiChatObject  = null;
	/**
	 * Set only when a tree node is selected, so picking a UiChatObject directly keeps whatever
	 * node was recorded before.
	 */
	protected ChatTreeNode selectedChatTreeNode  = null;
	
	/**
	 * Return code from the last disabled, enabled or task-complete callback; callers treat 0 as
	 * success, and showErrorDialog chooses its text from this value.
	 */
	protected int          chatRC          		 = 0;
	/**
	 * Filled by statusChatReady and taskComplete with the exception they receive.
	 */
	protected GssException gssException        	 = null;
	
	protected ChatUser chatUser                	 = null;
	protected ChatGroup chatGroup              	 = null;

	/**
	 * Replaced by every listener callback with the queue manager it reports on.
	 */
	protected ChatQueueManager chatQueueManager  = null;

	/**
	 * One busy dialog per action instance, created with the activator's shell when the action is
	 * constructed; each listener callback closes it.
	 */
	protected GssBusyDialog busyDlg = new GssBusyDialog(ChatUiActivator.getShell(), UiChatQueueManager.getIconImage(), "Acme Labs Chat", false);
	
	/**
	 * Constructor
	 */
	public ChatMenuAction()
	{
		
	}
	
	/* 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public abstract void run(IAction action);

	/* 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
        // The instanceof test already rejects null, and only a structured selection yields a first
        // element; any other kind of selection leaves the recorded fields unchanged.
        if (selection != null && selection instanceof IStructuredSelection)
        {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            // Only the first element counts, so with several items selected the others are
            // ignored.
            Object obj = structuredSelection.getFirstElement();
            if (obj != null)
            { 
            	if (obj instanceof UiChatObject)
                {
            		selectedUiChatObject = (UiChatObject) obj;
                } else if (obj instanceof ChatTreeNode)
                {
                	// For a tree node, the UI object comes from the node, and both fields are
                	// updated together.
                	selectedChatTreeNode = (ChatTreeNode) obj;
                	selectedUiChatObject = selectedChatTreeNode.getUiChatObject();
                }
            }
        }
	}

	/* 
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener#statusChatDisabled(com.melvomex.utils.internal.trace.GssTrace, com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager, com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage, int)
	 */
	public void statusChatDisabled(GssTrace t,
            ChatQueueManager qmgr,
            ChatAdminMessage adminMsg,
            int             rc)
    {
		// Results are stored before the dialog is closed, so code that continues once the dialog
		// closes sees the new queue manager and return code.
		chatQueueManager = qmgr;
		chatRC           = rc;
		
		busyDlg.closeDialog();
    }

	/* 
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener#statusChatEnabled(com.melvomex.utils.internal.trace.GssTrace, com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager, com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage, int)
	 */
	public void statusChatEnabled(GssTrace t,
            ChatQueueManager qmgr,
            ChatAdminMessage adminMsg,
            int             rc)
    {
		chatQueueManager = qmgr;
		chatRC           = rc;
		
		busyDlg.closeDialog();
    }

	/* 
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener#statusChatReady(com.melvomex.utils.internal.trace.GssTrace, com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager, com.melvomex.utils.internal.base.GssException)
	 */
	public void statusChatReady(GssTrace t,
            ChatQueueManager qmgr,
            GssException     e)
    {
		// The ready callback carries no return code, so chatRC keeps its earlier value and only
		// the exception is refreshed.
		chatQueueManager = qmgr;
		gssException     = e;

		busyDlg.closeDialog();
    }

	/* 
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener#taskComplete(com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager, com.melvomex.utils.internal.base.GssException, int)
	 */
	public void taskComplete(ChatQueueManager qmgr,
                             GssException     e,
                             int              rc)
    {
		// The task outcome is saved in full before closing the dialog: rc feeds the caller's
		// success check and showErrorDialog.
		chatQueueManager = qmgr;
		chatRC           = rc;
		gssException     = e;
		   	
		busyDlg.closeDialog();
    }

	/**
	 * Show an error dialog.
	 * <p>
	 * @param t             -The current Trace instance
	 * @param args          -the inserts
	 */
	protected void showErrorDialog(GssTrace t,  String[] args)
	{
        // Each in call is paired with the out call at the end, with no early return between them.
        t.in(1, "ChatMenuAction.showErrorDialog");

        String message = "";
 		
        String[] inserts;
		
		if (args != null)
		{
			// The insert list puts chatRC first and the caller's args after it; for example,
			// chatRC 10006 with args {"A"} gives {"10006", "A"}.
			inserts = new String[args.length + 1];
		    inserts[0] = String.valueOf(chatRC);
		    int j = 1;
		    for (int i = 0; i < args.length; i++)
		    {
		    	inserts[j++] = args[i];
		    }
		}
		else
		{
			// With null args the list holds only the return code.
			inserts = new String[1];
		    inserts[0] = String.valueOf(chatRC);
		}
		
	    // Known codes get specific texts, some from GssSystemMessage and some from
	    // ChatSystemMessage, with the caller's args as inserts.
	    switch (chatRC)
		{
        case 10004:
        	message = GssSystemMessage.getMessage("GSS1008", args);
			break;
			
        case 10006:
        	message = GssSystemMessage.getMessage("GSS1012", args);
			break;
		
        case 10007:
        	message = GssSystemMessage.getMessage("GSS1007", args);
			break;
		
        case ChatRC.CHAT_USER_ALREADY_EXISTS:
        	message = ChatSystemMessage.getMessage("GSS3022", args);
			break;
			
        case ChatRC.CHAT_GROUP_ALREADY_EXISTS:
        	message = ChatSystemMessage.getMessage("GSS3023", args);
			break;
			
        case ChatRC.CHAT_UNREG_USER_ALREADY_EXISTS:
        	message = ChatSystemMessage.getMessage("GSS3036", args);
			break;
			
        default:
        	// Any code not listed still produces a dialog, with the number as the only insert; for
        	// example, rc 42 gives GSS3019 with "42".
        	message = ChatSystemMessage.getMessage("GSS3019", 
        			                               String.valueOf(chatRC));
			break;
		}

        GssMessageDialog.openError( ChatUiActivator.getShell(),
                                    "Acme Labs Chat",
  		                            message);
		
        t.out(1, "ChatMenuAction.showErrorDialog");
	}


}
