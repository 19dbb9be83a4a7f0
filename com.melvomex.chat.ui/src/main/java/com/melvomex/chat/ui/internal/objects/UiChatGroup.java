/*
 * Wraps a ChatGroup for the chat tree, supplying its label, icon, help id and action-filter
 * answers, and mirroring its members as child ChatTreeNodes under the group's own node. Drag and
 * drop goes through getOperationsAccepted, which decides which SWT drop operations a dragged group
 * or user may perform here, and chatTreeNodeDropped, which turns the drop into add or remove
 * requests on the owning queue manager. Those requests go through addUsersToGroup and
 * removeUsersFromGroup. Both share one busy dialog and the chatRC field with taskComplete, the
 * listener callback that stores the task's return code and closes the dialog.
 */
package com.melvomex.chat.ui.internal.objects;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.dragdrop.ChatTreeNodeDnD;
import com.melvomex.chat.ui.internal.dragdrop.IChatTreeNodeDnD;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Image;

public class UiChatGroup
	extends UiChatObject
	implements IChatTreeNodeDnD, IChatTaskListener
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013";
	
	/**
	 * Attribute name and values answered by testAttribute; any other value under GroupType yields
	 * false.
	 */
	public static final String CHAT_AF_NAME_GROUP_TYPE = "GroupType";
	public static final String CHAT_AF_VALUE_DEFAULT = "Default";
	public static final String CHAT_AF_VALUE_NOT_DEFAULT = "NotDefault";
	public static final String CHAT_AF_VALUE_ME_GROUP = "MeGroup";
	public static final String CHAT_AF_VALUE_NOT_ME_GROUP = "NotMeGroup";
	
	private UiChatQueueManager uiChatQueueManager = null;
	private ChatGroup chatGroup = null;
	/**
	 * Members keyed by their ChatUser, so a user already present is not added again even through a
	 * different UiChatUser wrapper.
	 */
	private Hashtable<ChatUser, UiChatUser> users = null;
	
	private ChatTreeNode chatTreeNode = null;
	/**
	 * Child node created for each member by addUser and looked up by removeUser to detach it from
	 * this group's node.
	 */
	private Hashtable<UiChatUser, ChatTreeNode> userChatTreeNodes = new Hashtable<UiChatUser, ChatTreeNode>();
	
	/**
	 * One busy dialog per group, reset and reused for every add or remove request and closed by
	 * taskComplete.
	 */
	private GssBusyDialog busyDlg = new GssBusyDialog(ChatUiActivator.getShell(), UiChatQueueManager.getIconImage(), "Example Corp Chat", false);
	/**
	 * Last return code, 0 meaning success: first set from the request call, then overwritten by
	 * taskComplete with the task's own code.
	 */
	private int chatRC = 0;

	public UiChatGroup(UiChatQueueManager uiChatQmgr, ChatGroup chatGrp)
	{
		this.uiChatQueueManager = uiChatQmgr;
		this.chatGroup = chatGrp;
		this.users = new Hashtable<ChatUser, UiChatUser>();
	}
	
	/**
	 * Default and 'Me' groups share the all-group icon; every other group gets the plain group
	 * icon.
	 */
	public Image getImage(Object element)
	{
		Image image;
		if(!this.chatGroup.isDefaultGroup() && !this.chatGroup.isMeGroup())
		{
			image = ChatUiIcons.get("com.melvomex.chat.chat.group");
		}
		else
		{
			image = ChatUiIcons.get("com.melvomex.chat.chat.all.group");
		}
		return image;
	}
	
	public static Image getIconImage()
	{
		return ChatUiIcons.get("com.melvomex.chat.chat.group");
	}

	public String getText(Object element)
	{
		return this.chatGroup.getName();
	}

	public void addListener(ILabelProviderListener listener)
	{
	}

	public void dispose()
	{
	}

	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{
	}

	public String toString()
	{
		return(getText(this));
	}
	
	public String getDescription()
	{
		return(this.chatGroup.getDescription());
	}
	
	public String getName()
	{
		return(this.chatGroup.getName());
	}

	/**
	 * GroupType is answered from the group's own flags. Any other attribute name is tried first
	 * against the owning queue manager and, only if that gives false, against the action filters
	 * registered on this object. Example: name GroupType with value NotDefault on an ordinary
	 * group gives true without consulting either fallback.
	 */
	public boolean testAttribute(Object target, String name, String value)
	{
		boolean result = false;
		if(name.compareTo(CHAT_AF_NAME_GROUP_TYPE) == 0)
		{
			if(value.compareTo(CHAT_AF_VALUE_DEFAULT) == 0)
			{
				result = this.chatGroup.isDefaultGroup();
			}
			else if(value.compareTo(CHAT_AF_VALUE_NOT_DEFAULT) == 0)
			{
				result = (!this.chatGroup.isDefaultGroup());
			}
			else if(value.compareTo(CHAT_AF_VALUE_ME_GROUP) == 0)
			{
				result = this.chatGroup.isMeGroup();
			}
			else if(value.compareTo(CHAT_AF_VALUE_NOT_ME_GROUP) == 0)
			{
				result = (!this.chatGroup.isMeGroup());
			}
		}
		else
		{
			result = this.uiChatQueueManager.testAttribute(target, name, value);
			if(!result)
			{
				result = super.testAttribute(target, name, value);
			}
		}
		return(result);
	}
	
	public void setDescription(String desc)
	{
		this.chatGroup.setDescription(desc);
	}
	
	public UiChatQueueManager getOwner()
	{
		return(this.uiChatQueueManager);
	}
	
	public ChatGroup getChatGroup()
	{
		return(this.chatGroup);
	}
	
	/**
	 * Adds the user's child node under this group's tree node, so setChatTreeNode must have been
	 * called first. A user whose ChatUser is already a member is skipped and only traced, which
	 * keeps one node per member.
	 */
	public void addUser(GssTrace t, UiChatUser uiChatUser)
	{
		t.in(1, "UiChatGroup.addUser");
		if(!this.users.containsKey(uiChatUser.getChatUser()))
		{
			this.users.put(uiChatUser.getChatUser(), uiChatUser);
			ChatTreeNode userChatTreeNode = new ChatTreeNode(this.chatTreeNode, uiChatUser);
			this.chatTreeNode.addChild(userChatTreeNode);
			this.userChatTreeNodes.put(uiChatUser, userChatTreeNode);
			if(GssTrace.isTracing)
			{
				t.info(1, "UiChatGroup.addUser", 300, "UiChatUser "+uiChatUser.getName()+" added to group "+this.getName());
			}
		}
		else
		{
			if(GssTrace.isTracing)
			{
				t.info(1, "UiChatGroup.addUser", 300, "UiChatUser "+uiChatUser.getName()+" already in group "+this.getName());
			}
		}
		t.out(1, "UiChatGroup.addUser");
	}
	
	/**
	 * Detaching the recorded node and dropping the membership are independent steps, so a user
	 * that has a node but no membership entry still loses the node.
	 */
	public void removeUser(GssTrace t, UiChatUser uiChatUser)
	{
		t.in(1, "UiChatGroup.removeUser");
		ChatTreeNode userChatTreeNode = this.userChatTreeNodes.get(uiChatUser);
		if(userChatTreeNode != null)
		{
			this.chatTreeNode.removeChild(userChatTreeNode);
		}
		if(this.users.containsKey(uiChatUser.getChatUser()))
		{
			this.users.remove(uiChatUser.getChatUser());
			if(GssTrace.isTracing)
			{
				t.info(1, "UiChatGroup.removeUser", 300, "UiChatUser "+uiChatUser.getName()+" removed from group "+this.getName());
			}
		}
		else
		{
			if(GssTrace.isTracing)
			{
				t.info(1, "UiChatGroup.removeUser", 300, "UiChatUser "+uiChatUser.getName()+" not in group "+this.getName());
			}
		}
		t.out(1, "UiChatGroup.removeUser");
	}
	
	/**
	 * The default group's help topic depends on whether the queue manager allows anonymous users;
	 * the 'Me' group and ordinary groups each have a fixed topic.
	 */
	public String getHelpId()
	{
		String helpId;
		if(this.chatGroup.isDefaultGroup())
		{
			if(this.uiChatQueueManager.isAnonymousAllowed())
			{
				helpId = "com.melvomex.chat.ui.TreeNode_Group_All_Anonymous";
			}
			else
			{
				helpId = "com.melvomex.chat.ui.TreeNode_Group_All_Registered";
			}
		}
		else if(this.chatGroup.isMeGroup())
		{
			helpId = "com.melvomex.chat.ui.TreeNode_Group_Me";
		}
		else
		{
			helpId = "com.melvomex.chat.ui.TreeNode_Group";
		}
		return(helpId);
	}
	
	public String getObjectId()
	{
		return("com.melvomex.chat.group");
	}
	
	/**
	 * Returns a bit mask of DND operations, where 0 refuses the drop. Nothing is accepted unless
	 * the login is an administrator, this is not the 'Me' group and the dragged object is not
	 * equal to this group.
	 */
	public int getOperationsAccepted(ChatTreeNode dropChatTreeNode)
	{
		int ops = 0;
		UiChatObject dropUiChatObject = dropChatTreeNode.getUiChatObject();
		
		// ensure the group is valid for drop and is not the 'Me' group...
		// ensure the logged in user is an administrator...
		// ensure the drop object is not this UiChatGroup...
		if(this.uiChatQueueManager.isLoginAdministrator() && !this.chatGroup.isMeGroup() && !dropUiChatObject.equals(this))
		{
			final String objectId = dropUiChatObject.getObjectId();
			// Dropping a group on a group copies its members. This is allowed only between two
			// non-default groups whose owners have the same unique id.
			if(objectId.compareTo("com.melvomex.chat.group") == 0)
			{
				// make sure the dropped group is for the same queue manager...
				// ensure the dropped group is not the default group...
				if(!this.chatGroup.isDefaultGroup() && !((UiChatGroup)dropUiChatObject).getChatGroup().isDefaultGroup() && this.getOwner().getUniqueId().compareTo(((UiChatGroup)dropUiChatObject).getOwner().getUniqueId()) == 0)
				{
					ops = DND.DROP_COPY;
				}
			}
			else if(objectId.compareTo("com.melvomex.chat.user") == 0)
			{
				// ensure the dropped user is not anonymous and make sure the dropped user is for the same queue manager...
				final UiChatUser uiChatUser = (UiChatUser)dropUiChatObject;
				// Only registered users from the same queue manager, compared by unique id, may be
				// dropped.
				if(((UiChatUser)dropUiChatObject).isRegistered() && this.getOwner().getUniqueId().compareTo(((UiChatUser)dropUiChatObject).getOwner().getUniqueId()) == 0)
				{
					// If this is the default group, only allow the user to be moved out of a non-default group...
					if(this.chatGroup.isDefaultGroup())
					{
						// Onto the default group only a move is offered, and only when the user is
						// dragged out of a non-default group, found as the parent of the dragged
						// node.
						ChatTreeNode parentChatTreeNode = (ChatTreeNode)dropChatTreeNode.getParent(dropChatTreeNode);
						UiChatObject parentObject = parentChatTreeNode.getUiChatObject();
						if(parentObject instanceof UiChatGroup)
						{
							UiChatGroup parentUiChatGroup = (UiChatGroup)parentObject;
							if(!parentUiChatGroup.getChatGroup().isDefaultGroup())
							{
								ops = DND.DROP_MOVE;
							}
						}
					}
					else if(!this.chatGroup.getChatUsers().contains(uiChatUser.getChatUser()))
					{
						// A user coming from the default group or the 'Me' group gets a different set of operations
						// than one coming from another non-default group...
						ChatTreeNode parentChatTreeNode = (ChatTreeNode)dropChatTreeNode.getParent(dropChatTreeNode);
						// For an ordinary target group the user must not already be a member.
						// Example: dragging from an ordinary group gives COPY|MOVE, and dragging
						// from the default or 'Me' group gives COPY only, so a user is never moved
						// out of those two. A parent that is not a group gives COPY|MOVE.
						UiChatObject parentObject = parentChatTreeNode.getUiChatObject();
						if(parentObject instanceof UiChatGroup)
						{
							UiChatGroup parentUiChatGroup = (UiChatGroup)parentObject;
							if(!parentUiChatGroup.getChatGroup().isDefaultGroup() && !parentUiChatGroup.getChatGroup().isMeGroup())
							{
								ops = DND.DROP_COPY | DND.DROP_MOVE;
							}
							else
							{
								ops = DND.DROP_COPY;
							}
						}
						else
						{
							ops = DND.DROP_COPY | DND.DROP_MOVE;
						}
					}
				}
			}
		}
		return(ops);
	}
	
	/**
	 * Carries out a drop already vetted by getOperationsAccepted, with action being the chosen DND
	 * operation. The contacts view is refreshed only after a request that the queue manager
	 * accepted with code 0.
	 */
	public boolean chatTreeNodeDropped(ChatTreeNode dropChatTreeNode, int action)
	{
		GssTrace t = GssTrace.getDefault();
		t.in(1, "UiChatGroup.uiChatObjectDropped");
		
		UiChatObject dropUiChatObject = dropChatTreeNode.getUiChatObject();
		boolean result = false;

		if(dropUiChatObject.getObjectId().compareTo("com.melvomex.chat.group") == 0)
		{
			// we've dropped a group on the group to copy users from one group to another...
			UiChatGroup uiChatGroup = (UiChatGroup)dropUiChatObject;
			if(GssTrace.isTracing)
			{
				t.info(1, "UiChatGroup.uiChatObjectDropped", 300, "Dropped object is the UiChatGroup called "+uiChatGroup.getName());
			}
			// Only users missing from this group are collected. For example, source members A, B
			// and C with this group holding B give a request to add A and C; an empty list sends
			// no request.
			ArrayList<ChatUser> userArray = uiChatGroup.getChatGroup().getChatUsers();
			ArrayList<ChatUser> thisUserArray = this.chatGroup.getChatUsers();
			ArrayList<ChatUser> addUserArray = new ArrayList<ChatUser>();
			Iterator<ChatUser> iter = userArray.iterator();
			while(iter.hasNext())
			{
				ChatUser chatUser = iter.next();
				if(!thisUserArray.contains(chatUser))
				{
					addUserArray.add(chatUser);
				}
			}
			// Only if we have users not in the current group to add
			if(!addUserArray.isEmpty())
			{
				if(this.addUsersToGroup(t, addUserArray))
				{
					ContactsViewManager.getContactsViewManager().refreshContactsView();
				}
			}
		}
		else if(dropUiChatObject.getObjectId().compareTo("com.melvomex.chat.user") == 0)
		{
			// The default group gains no members here: a move just removes the user from the group
			// it was dragged out of, and any other action does nothing.
			if(this.chatGroup.isDefaultGroup())
			{
				UiChatUser uiChatUser = (UiChatUser)dropUiChatObject;
				if(GssTrace.isTracing)
				{
					t.info(1, "UiChatGroup.uiChatObjectDropped", 300, "Dropped object is the UiChatUser called "+uiChatUser.getName());
				}
				
				ChatTreeNode parentChatTreeNode = (ChatTreeNode)dropChatTreeNode.getParent(dropChatTreeNode);
				UiChatObject parentObject = parentChatTreeNode.getUiChatObject();
				if(parentObject instanceof UiChatGroup)
				{
					UiChatGroup parentUiChatGroup = (UiChatGroup)parentObject;
					if(action == DND.DROP_MOVE)
					{
						if(GssTrace.isTracing)
						{
							t.info(1, "UiChatGroup.uiChatObjectDropped", 300, "Removing user from the UiChatGroup called "+parentUiChatGroup.getName());
						}
						ArrayList<ChatUser> removeUsers = new ArrayList<ChatUser>();
						removeUsers.add(uiChatUser.getChatUser());
						if(parentUiChatGroup.removeUsersFromGroup(t, removeUsers))
						{
							ContactsViewManager.getContactsViewManager().refreshContactsView();
						}
					}
				}
			}
			else
			{
				UiChatUser uiChatUser = (UiChatUser)dropUiChatObject;
				// remove user from original group...
				if(action == DND.DROP_MOVE)
				{
					// On a move the user leaves the source group first. The result of that removal
					// does not stop the add below, and the view refresh waits for the add.
					ChatTreeNode parentChatTreeNode = (ChatTreeNode)dropChatTreeNode.getParent(dropChatTreeNode);
					UiChatObject parentObject = parentChatTreeNode.getUiChatObject();
					if(parentObject instanceof UiChatGroup)
					{
						UiChatGroup parentUiChatGroup = (UiChatGroup)parentObject;
						if(GssTrace.isTracing)
						{
							t.info(1, "UiChatGroup.uiChatObjectDropped", 300, "Removing user from the UiChatGroup called "+parentUiChatGroup.getName());
						}
						ArrayList<ChatUser> removeUsers = new ArrayList<ChatUser>();
						removeUsers.add(uiChatUser.getChatUser());
						parentUiChatGroup.removeUsersFromGroup(t, removeUsers);
					}
				}
				if(GssTrace.isTracing)
				{
					t.info(1, "UiChatGroup.uiChatObjectDropped", 300, "Adding user to the UiChatGroup called "+this.getName());
				}
				ArrayList<ChatUser> addUserArray = new ArrayList<ChatUser>();
				addUserArray.add(uiChatUser.getChatUser());
				if(this.addUsersToGroup(t, addUserArray))
				{
					ContactsViewManager.getContactsViewManager().refreshContactsView();
				}
			}
		}
		t.out(1, "UiChatGroup.uiChatObjectDropped");
		return(result);
	}
	
	public boolean chatTreeNodeDnDDropped(ChatTreeNodeDnD chatTreeNodeDnD, int action)
	{
		return(false);
	}
	
	/**
	 * Sends the add request, passing this group, an IChatTaskListener, along with the users, and
	 * shows the busy dialog with the adding message only when the request returns 0. chatRC is
	 * then tested afresh because taskComplete may have replaced it with the task's code. Any
	 * non-zero code shows error GSS3010 with the code and group name and returns false.
	 */
	private boolean addUsersToGroup(GssTrace t, ArrayList<ChatUser> userArray)
	{
		t.in(1, "UiChatGroup.addUsersToGroup");
		boolean result = false;
		
		this.chatRC = this.uiChatQueueManager.getChatQueueManager().addUsersToGroup(t, this, userArray, getChatGroup());
		if(this.chatRC  == 0)
		{
			this.busyDlg.resetDialog();
			this.busyDlg.setTextString(ChatString.getMessage("Busy.Dialog.Action.Adding.GroupMembers"));
			this.busyDlg.openDialog();
		}
		if(this.chatRC != 0)
		{
			GssMessageDialog.openError(ChatUiActivator.getShell(), "Example Corp Chat", ChatSystemMessage.getMessage("GSS3010", new String[]{String.valueOf(this.chatRC), getName()}));
		}
		else
		{
			result = true;
		}
		t.out(1, "UiChatGroup.addUsersToGroup");
		return(result);
	}
	
	/**
	 * Mirrors addUsersToGroup for removal and shares its busy dialog and chatRC. A drop on another
	 * group calls it on the source group to take the user out.
	 */
	protected boolean removeUsersFromGroup(GssTrace t, ArrayList<ChatUser> userArray)
	{
		t.in(1, "UiChatGroup.removeUsersFromGroup");
		boolean result = false;
		this.chatRC = this.uiChatQueueManager.getChatQueueManager().removeUsersFromGroup(t, this, userArray, getChatGroup());
		if(this.chatRC == 0)
		{
			this.busyDlg.resetDialog();
			this.busyDlg.setTextString(ChatString.getMessage("Busy.Dialog.Action.Removing.GroupMembers"));
			this.busyDlg.openDialog();
		}
		if(this.chatRC != 0)
		{
			GssMessageDialog.openError(ChatUiActivator.getShell(), "Example Corp Chat", ChatSystemMessage.getMessage("GSS3010", new String[]{String.valueOf(this.chatRC), getName()}));
		}
		else
		{
			result = true;
		}
		t.out(1, "UiChatGroup.removeUsersFromGroup");
		return(result);
	}
	
	/**
	 * The exception argument is not inspected; only rc is kept, for the return-code check in the
	 * add and remove methods.
	 */
	public void taskComplete(ChatQueueManager qm, GssException e, int rc)
	{
		this.chatRC = rc;
		this.busyDlg.closeDialog();
	}
	
	public ChatTreeNode getChatTreeNode()
	{
		return(this.chatTreeNode);
	}
	
	public void setChatTreeNode(ChatTreeNode treeNode)
	{
		this.chatTreeNode = treeNode;
	}
	
	/**
	 * Swaps in a refreshed ChatGroup while keeping the member map and tree nodes as they are.
	 */
	public void replace(GssTrace t, ChatGroup group)
	{
		t.in(1, "UiChatGroup.replace");
		this.chatGroup = group;
		t.out(1, "UiChatGroup.replace");
	}
	
	/**
	 * Groups are equal when their names match, whatever queue manager owns them.
	 * getOperationsAccepted uses this to refuse a group dropped on itself.
	 */
	public boolean equals(Object obj)
	{
		boolean retValue = false;
		
		// Self reference check.
		if(obj == this)
		{
			retValue = true;
		}
		// Compare a UiChatGroup object.
		else if(obj instanceof UiChatGroup)
		{
			UiChatGroup group= (UiChatGroup)obj;
			retValue = group.getName().equals(this.getName());
		}
		
		return retValue;
	}
    
	public int hashCode() {
		return this.chatGroup.hashCode();
	}
	
	
}
