package com.melvomex.chat.ui.internal.menus;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.dialogs.ChatDisableChatDialog;
import com.melvomex.chat.ui.internal.dialogs.ChatGroupMembershipDialog;
import com.melvomex.chat.ui.internal.dialogs.ChatNoticeDialog;
import com.melvomex.chat.ui.internal.dialogs.ChatUserAuthoritiesDialog;
import com.melvomex.chat.ui.internal.dialogs.ChatUserMembershipDialog;
import com.melvomex.chat.ui.internal.dialogs.EditChatGroupDialog;
import com.melvomex.chat.ui.internal.dialogs.EditChatUserDialog;
import com.melvomex.chat.ui.internal.dialogs.ExportGroupsUsersDialog;
import com.melvomex.chat.ui.internal.dialogs.FirstRegisteredChatUserDialog;
import com.melvomex.chat.ui.internal.dialogs.GetUseridForAuthoritiesDialog;
import com.melvomex.chat.ui.internal.dialogs.ImportGroupsUsersDialog;
import com.melvomex.chat.ui.internal.dialogs.PasswordPreferenceDialog;
import com.melvomex.chat.ui.internal.objects.UiChatGroup;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.utils.ChatGetUserAuthorities;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;
import com.melvomex.utils.internal.wmq.chat.listener.IChatDeleteObjectsListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.task.ChatDeleteObjects;
import com.melvomex.utils.internal.wmq.chat.task.ChatExportGroupsUsers;
import com.melvomex.utils.internal.wmq.chat.task.ChatImportGroupsUsers;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements the local menu actions of the chat administrator on the contacts tree:
 * <ul>
 * <li>queue manager: create the first registered user, add a user or a group, enable or disable chat,
 * set the minimum password length, export and import groups and users, check the MQ
 * authorities of a userid;</li>
 * <li>group: change or delete it, edit its members, post a notice to it;</li>
 * <li>user: change or delete it, edit its groups.</li>
 * </ul>
 * The chat tasks report to the ChatMenuAction callbacks (and to objectsDeleted) while the busy
 * dialog is open.
 */
public class ChatMenuAdminActions
    extends ChatMenuAction
    implements IChatDeleteObjectsListener
{
	/**
	 * Constructor
	 */
	public ChatMenuAdminActions()
	{

	}

	/**
	 * Each id needs the stored selection of its node type; any other selection is ignored.
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action)
	{
        GssTrace t = GssTrace.getDefault();
        t.in(1, "ChatMenuAdminActions.run");

        String id = action.getId();

        // chatRC keeps the result of the previous request, so it is cleared first.
        chatRC = 0;

        if (selectedUiChatObject instanceof UiChatQueueManager)
        {
        	UiChatQueueManager uiChatQmgr = (UiChatQueueManager) selectedUiChatObject;
        	if (id.compareTo("com.melvomex.chat.admin.user.first") == 0)
        	{
        		addUser(t, uiChatQmgr, true);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.user.add") == 0)
        	{
        		addUser(t, uiChatQmgr, false);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.group.add") == 0)
        	{
        		editGroup(t, uiChatQmgr, null);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.chat.enable") == 0)
        	{
        		enableChat(t, uiChatQmgr);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.chat.disable") == 0)
        	{
        		disableChat(t, uiChatQmgr);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.password.preferences") == 0)
        	{
        		changePasswordPreferences(t, uiChatQmgr);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.export") == 0)
        	{
        		exportGroupsUsers(t, uiChatQmgr);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.import") == 0)
        	{
        		importGroupsUsers(t, uiChatQmgr);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.authorities") == 0)
        	{
        		checkAuthorities(t, uiChatQmgr);
        	}
        }
        else if (selectedUiChatObject instanceof UiChatGroup)
        {
        	UiChatGroup uiChatGroup = (UiChatGroup) selectedUiChatObject;
        	if (id.compareTo("com.melvomex.chat.admin.group.change") == 0)
        	{
        		editGroup(t, uiChatGroup.getOwner(), uiChatGroup);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.group.delete") == 0)
        	{
        		deleteGroup(t, uiChatGroup);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.group.members") == 0)
        	{
        		// The dialog makes the membership changes itself on OK.
        		new ChatGroupMembershipDialog(ChatUiActivator.getShell(), uiChatGroup).open();
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.group.notice") == 0)
        	{
        		addNotice(t, uiChatGroup);
        	}
        }
        else if (selectedUiChatObject instanceof UiChatUser)
        {
        	UiChatUser uiChatUser = (UiChatUser) selectedUiChatObject;
        	if (id.compareTo("com.melvomex.chat.admin.user.change") == 0)
        	{
        		changeUser(t, uiChatUser);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.user.delete") == 0)
        	{
        		deleteUser(t, uiChatUser);
        	}
        	else if (id.compareTo("com.melvomex.chat.admin.user.groups") == 0)
        	{
        		// The dialog makes the membership changes itself on OK.
        		new ChatUserMembershipDialog(ChatUiActivator.getShell(), uiChatUser).open();
        	}
        }

        t.out(1, "ChatMenuAdminActions.run");
	}

	/**
	 * Records the result of ChatDeleteObjects and closes the busy dialog.
	 * 
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatDeleteObjectsListener#objectsDeleted(com.melvomex.utils.internal.base.GssException, int)
	 */
	public void objectsDeleted(GssException exc, int rc)
	{
		chatRC       = rc;
		gssException = exc;

		busyDlg.closeDialog();
	}

	/**
	 * Waits on the busy dialog for a chat task that reports to this action, then reports the
	 * result. A non-zero rc means the request was refused before a task started (for example
	 * 20017, the user exists), so no busy dialog is shown.
	 * 
	 * @param t       -the current Trace instance
	 * @param rc      -what the request returned
	 * @param busyKey -ChatString key of the busy text
	 * @param name    -the user, group, queue manager or file named in an error
	 * @return true if the task ended with return code 0
	 */
	boolean runTask(GssTrace t, int rc, String busyKey, String name)
	{
		t.in(1, "ChatMenuAdminActions.runTask");

		// Only a refusal is stored here: the task may already have stored its own result.
		if (rc != 0)
		{
			chatRC = rc;
		}
		else
		{
			busyDlg.resetDialog();
			busyDlg.setTextString(ChatString.getMessage(busyKey));
			busyDlg.openDialog();
		}

		boolean done = (chatRC == 0);
		if (done)
		{
			ContactsViewManager.getContactsViewManager().refreshContactsView();
		}
		else
		{
			showErrorDialog(t, new String[] { name });
		}

		t.out(1, "ChatMenuAdminActions.runTask", chatRC);
		return done;
	}

	/**
	 * Add a registered user. The first registered user turns anonymous login off, so the
	 * administrator is told so before the user is defined.
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatQmgr -the selected queue manager
	 * @param first      -true for the first registered user
	 */
	private void addUser(GssTrace t, UiChatQueueManager uiChatQmgr, boolean first)
	{
		t.in(1, "ChatMenuAdminActions.addUser");

		Shell shell = ChatUiActivator.getShell();
		ChatQueueManager qm = uiChatQmgr.getChatQueueManager();

		if (!first || new FirstRegisteredChatUserDialog(shell).open() == GssDialog.OK)
		{
			EditChatUserDialog dlg = new EditChatUserDialog(t, shell, null, qm.getMinimumPasswordLength());
			if (dlg.open() == GssDialog.OK)
			{
				// The password is plain here and encrypted by the new ChatUser. The last argument
				// makes the user registered; no nickname is asked for.
				runTask(t,
						qm.addUser(t, this, dlg.getName(), dlg.getPassword(), dlg.getDescription(),
								   dlg.getDepartment(), null, true),
						"Busy.Dialog.Action.Creating.User",
						dlg.getName());
			}
		}

		t.out(1, "ChatMenuAdminActions.addUser");
	}

	/**
	 * Change the description, department and password of a user.
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatUser -the selected user
	 */
	private void changeUser(GssTrace t, UiChatUser uiChatUser)
	{
		t.in(1, "ChatMenuAdminActions.changeUser");

		ChatQueueManager qm = uiChatUser.getOwner().getChatQueueManager();
		EditChatUserDialog dlg = new EditChatUserDialog(t, ChatUiActivator.getShell(), uiChatUser,
				                                        qm.getMinimumPasswordLength());
		if (dlg.open() == GssDialog.OK)
		{
			// The new values are staged on the user and applied by the change task. The password
			// is already encrypted: the old one, or the one from the change password dialog.
			uiChatUser.setDescription(dlg.getDescription());
			uiChatUser.setDepartment(dlg.getDepartment());
			uiChatUser.setPassword(dlg.getPassword());

			runTask(t, qm.changeUser(t, this, uiChatUser.getChatUser()),
					"Busy.Dialog.Action.Changing.User", uiChatUser.getName());
		}

		t.out(1, "ChatMenuAdminActions.changeUser");
	}

	/**
	 * Delete a user once the administrator has confirmed it (GSS3004).
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatUser -the selected user
	 */
	private void deleteUser(GssTrace t, UiChatUser uiChatUser)
	{
		t.in(1, "ChatMenuAdminActions.deleteUser");

		if (confirm(ChatSystemMessage.getMessage("GSS3004", uiChatUser.getName())))
		{
			runTask(t, uiChatUser.getOwner().getChatQueueManager().deleteUser(t, this, uiChatUser.getChatUser()),
					"Busy.Dialog.Action.Deleting.User", uiChatUser.getName());
		}

		t.out(1, "ChatMenuAdminActions.deleteUser");
	}

	/**
	 * Add a group, or change the description of an existing one.
	 * 
	 * @param t           -the current Trace instance
	 * @param uiChatQmgr  -the queue manager of the group
	 * @param uiChatGroup -the group to change, null to add one
	 */
	private void editGroup(GssTrace t, UiChatQueueManager uiChatQmgr, UiChatGroup uiChatGroup)
	{
		t.in(1, "ChatMenuAdminActions.editGroup");

		ChatQueueManager qm = uiChatQmgr.getChatQueueManager();
		EditChatGroupDialog dlg = new EditChatGroupDialog(ChatUiActivator.getShell(), uiChatGroup);
		if (dlg.open() == GssDialog.OK)
		{
			if (uiChatGroup == null)
			{
				runTask(t, qm.addGroup(t, this, dlg.getName(), dlg.getDescription()),
						"Busy.Dialog.Action.Creating.Group", dlg.getName());
			}
			else
			{
				// Staged on the group and applied by the change task.
				uiChatGroup.setDescription(dlg.getDescription());
				runTask(t, qm.changeGroup(t, this, uiChatGroup.getChatGroup()),
						"Busy.Dialog.Action.Changing.Group", uiChatGroup.getName());
			}
		}

		t.out(1, "ChatMenuAdminActions.editGroup");
	}

	/**
	 * Delete a group once the administrator has confirmed it (GSS3005).
	 * 
	 * @param t           -the current Trace instance
	 * @param uiChatGroup -the selected group
	 */
	private void deleteGroup(GssTrace t, UiChatGroup uiChatGroup)
	{
		t.in(1, "ChatMenuAdminActions.deleteGroup");

		if (confirm(ChatSystemMessage.getMessage("GSS3005", uiChatGroup.getName())))
		{
			runTask(t, uiChatGroup.getOwner().getChatQueueManager().deleteGroup(t, this, uiChatGroup.getChatGroup()),
					"Busy.Dialog.Action.Deleting.Group", uiChatGroup.getName());
		}

		t.out(1, "ChatMenuAdminActions.deleteGroup");
	}

	/**
	 * Post a notice to the members of a group, in the name of the logged in administrator.
	 * 
	 * @param t           -the current Trace instance
	 * @param uiChatGroup -the selected group
	 */
	private void addNotice(GssTrace t, UiChatGroup uiChatGroup)
	{
		t.in(1, "ChatMenuAdminActions.addNotice");

		ChatQueueManager qm = uiChatGroup.getOwner().getChatQueueManager();
		ChatNoticeDialog dlg = new ChatNoticeDialog(ChatUiActivator.getShell(), uiChatGroup.getName());
		if (dlg.open() == GssDialog.OK)
		{
			// Urgency 1, as the welcome notice has.
			runTask(t,
					qm.addNotice(t, this, dlg.getSubject(), dlg.getNoticeText(), qm.getLoginUser().getName(),
							     uiChatGroup.getChatGroup(), 1),
					"Busy.Dialog.Action.Sending.Notice",
					uiChatGroup.getName());
		}

		t.out(1, "ChatMenuAdminActions.addNotice");
	}

	/**
	 * Enable chat again on a queue manager whose chat is disabled, once the administrator has
	 * confirmed it (GSS3000); GSS3015 tells that it could not be enabled.
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatQmgr -the selected queue manager
	 */
	private void enableChat(GssTrace t, UiChatQueueManager uiChatQmgr)
	{
		t.in(1, "ChatMenuAdminActions.enableChat");

		if (confirm(ChatSystemMessage.getMessage(ChatSystemMessage.MENU_ACTION_ENABLE_CHAT)))
		{
			// statusChatEnabled reports the result.
			uiChatQmgr.enableChat(this);
			busyDlg.resetDialog();
			busyDlg.setTextString(ChatString.getMessage("Busy.Dialog.Action.Enable.Chat"));
			busyDlg.openDialog();

			if (chatRC == 0)
			{
				ContactsViewManager.getContactsViewManager().refreshContactsView();
			}
			else
			{
				GssMessageDialog.openError(ChatUiActivator.getShell(), "Chat",
						                   ChatSystemMessage.getMessage(ChatSystemMessage.ERROR_ENABLING_CHAT));
			}
		}

		t.out(1, "ChatMenuAdminActions.enableChat");
	}

	/**
	 * Disable chat for a queue manager and, if asked for, delete its chat objects afterwards.
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatQmgr -the selected queue manager
	 */
	private void disableChat(GssTrace t, UiChatQueueManager uiChatQmgr)
	{
		t.in(1, "ChatMenuAdminActions.disableChat");

		ChatDisableChatDialog dlg = new ChatDisableChatDialog(ChatUiActivator.getShell(), uiChatQmgr);
		if (dlg.open() == GssDialog.OK)
		{
			// Logs out and closes the chat views first; statusChatDisabled reports the result.
			uiChatQmgr.disableChat(t, this);

			if (runTask(t, 0, "Busy.Dialog.Action.Disable.Chat", uiChatQmgr.getName()) && dlg.canDeleteObjects())
			{
				new ChatDeleteObjects(t, this, uiChatQmgr.getChatQueueManager());
				runTask(t, 0, "Busy.Dialog.Action.Delete.Objects", uiChatQmgr.getName());
			}
		}

		t.out(1, "ChatMenuAdminActions.disableChat");
	}

	/**
	 * Set the minimum password length of a queue manager.
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatQmgr -the selected queue manager
	 */
	private void changePasswordPreferences(GssTrace t, UiChatQueueManager uiChatQmgr)
	{
		t.in(1, "ChatMenuAdminActions.changePasswordPreferences");

		PasswordPreferenceDialog dlg = new PasswordPreferenceDialog(ChatUiActivator.getShell(), uiChatQmgr);

		if (dlg.open() == GssDialog.OK)
		{
			// statusChatEnabled (or statusChatDisabled) reports the result.
			uiChatQmgr.changePasswordPreferences(this, dlg.getMinimumPasswordLength());
			runTask(t, 0, "Busy.Dialog.Action.Changing.Preferences", uiChatQmgr.getName());
		}

		t.out(1, "ChatMenuAdminActions.changePasswordPreferences");
	}

	/**
	 * Export the users and groups of a queue manager to an XML file.
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatQmgr -the selected queue manager
	 */
	private void exportGroupsUsers(GssTrace t, UiChatQueueManager uiChatQmgr)
	{
		t.in(1, "ChatMenuAdminActions.exportGroupsUsers");

		ExportGroupsUsersDialog dlg = new ExportGroupsUsersDialog(t, ChatUiActivator.getShell());
		if (dlg.open() == GssDialog.OK)
		{
			// Type 2 exports both users and groups.
			new ChatExportGroupsUsers(t, this, uiChatQmgr.getChatQueueManager().getAdminManager(), dlg.getFileName(), ChatCommon.TYPE_USERS_AND_GROUPS);
			runTask(t, 0, "Busy.Dialog.Action.Export", dlg.getFileName());
		}

		t.out(1, "ChatMenuAdminActions.exportGroupsUsers");
	}

	/**
	 * Replace the users and groups of a queue manager by those the import dialog read from a
	 * file. The import deletes the current users, so it is refused while any user other than a
	 * chat administrator is logged in (GSS3053).
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatQmgr -the selected queue manager
	 */
	private void importGroupsUsers(GssTrace t, UiChatQueueManager uiChatQmgr)
	{
		t.in(1, "ChatMenuAdminActions.importGroupsUsers");

		Shell shell = ChatUiActivator.getShell();

		if (uiChatQmgr.getLoggedInUserCount() > 0)
		{
			GssMessageDialog.openError(shell, "Chat",
					                   ChatSystemMessage.getMessage("GSS3053", uiChatQmgr.getName()));
		}
		else
		{
			ImportGroupsUsersDialog dlg = new ImportGroupsUsersDialog(t, shell, uiChatQmgr);
			if (dlg.open() == GssDialog.OK)
			{
				new ChatImportGroupsUsers(t, this, uiChatQmgr.getChatQueueManager().getAdminManager(), dlg.getImportAction());
				runTask(t, 0, "Busy.Dialog.Action.Import", dlg.getFileName());
			}
		}

		t.out(1, "ChatMenuAdminActions.importGroupsUsers");
	}

	/**
	 * Check the MQ authorities a userid needs for chat and show them. ChatGetUserAuthorities
	 * reports its own errors; the authorities dialog leads on to the details and to granting the
	 * missing authorities.
	 * 
	 * @param t          -the current Trace instance
	 * @param uiChatQmgr -the selected queue manager
	 */
	private void checkAuthorities(GssTrace t, UiChatQueueManager uiChatQmgr)
	{
		t.in(1, "ChatMenuAdminActions.checkAuthorities");

		Shell shell = ChatUiActivator.getShell();
		GetUseridForAuthoritiesDialog dlg = new GetUseridForAuthoritiesDialog(shell);
		if (dlg.open() == GssDialog.OK)
		{
			ChatGetUserAuthorities auths = new ChatGetUserAuthorities(t, shell, uiChatQmgr.getChatQueueManager(),
					                                                  dlg.getUserid(), dlg.isChatAdmin());
			if (auths.getReturnCode() == 0)
			{
				new ChatUserAuthoritiesDialog(shell, uiChatQmgr.getName(), dlg.getUserid(),
						                      auths.getChatAuthorities(), dlg.isChatAdmin()).open();
			}
		}

		t.out(1, "ChatMenuAdminActions.checkAuthorities");
	}

	/**
	 * Ask a question whose default answer is No.
	 * 
	 * @param prompt -the question
	 * @return true if the administrator answered Yes
	 */
	private boolean confirm(String prompt)
	{
		return GssMessageDialog.openQuestion(ChatUiActivator.getShell(),
				                             "Chat",
				                             ChatUiIcons.get("com.melvomex.chat.icon.grail.16"),
				                             prompt,
				                             1);
	}
}
