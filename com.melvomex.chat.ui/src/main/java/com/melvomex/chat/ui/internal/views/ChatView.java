package com.melvomex.chat.ui.internal.views;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.conversation.ConversationEntry;
import com.melvomex.chat.ui.internal.conversation.ConversationViewer;
import com.melvomex.chat.ui.internal.message.ChatSentMessageResponse;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.preferences.PreferenceInitialiser;
import com.melvomex.chat.ui.internal.utils.ChatUtils;
import com.melvomex.ui.controls.internal.animations.IViewFlasher;
import com.melvomex.ui.controls.internal.animations.ViewFlasher;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.ui.controls.internal.base.UiIcons;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatMessageListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserMessage;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/***************************************************************************
 * This class implements the Chat View.
 ***************************************************************************/

public class ChatView extends ViewPart implements IPartListener2, IChatMessageListener, IViewFlasher
{
	/**
	 * The standard and only ID for chat views.
	 */
	public static final String ID = "com.melvomex.chat.chat.view";

	public static final String COPYRIGHT_NOTICE = "(c) Acme Corp 2010, 2013";

	/**
	 * limits for the entry area sash form weight (out of 1000).
	 */
	private static final int MAX_SASHFORM_WEIGHT = 800;
	/**
	 * Limits the entry area to between 20% and 80% of the view height after the first resize.
	 */
	private static final int MIN_SASHFORM_WEIGHT = 200;

	/**
	 * chat conversation area.
	 */
	private ConversationViewer conversationViewer = null;
	/**
	 * chat entry area.
	 */
	private ConversationViewer chViewerEntry = null;
	/**
	 * chat text input area.
	 */
	private Text textInput = null;
	/**
	 * send message button.
	 */
	private Button buttonSend = null;

	/**
	 * sender and receiver chat users of the message.
	 */
	private UiChatUser senderUiChatUser = null;
	private UiChatUser receiverUiChatUser = null;

	/**
	 * info about the last conversation item
	 */
	private ConversationEntry lastConversationEntry = null;
	/**
	 * -1 means no entry has been added yet.
	 */
	private int lastConversationType = -1;
	private String lastConversationUserName = null;

	/**
	 * background colours for conversation entries
	 */
	public static int[] rcvdBkColor1 = { 220, 255, 220 };
	public static int[] rcvdBkColor2 = { 255, 255, 255 };
	public static int[] sentBkColor1 = { 220, 220, 255 };
	public static int[] sentBkColor2 = { 255, 255, 255 };
	public static int[] broadcastBkColor1 = { 255, 220, 220 };
	public static int[] broadcastBkColor2 = { 255, 255, 255 };

	/**
	 * flag to say the view is closing.
	 */
	private boolean closing = false;
	/**
	 * flag to say the view is active.
	 */
	private boolean viewActive = false;

	/**
	 * reference to the chat queue manager.
	 */
	private ChatQueueManager chatQueueManager = null;
	/**
	 * reference to the ui chat queue manager.
	 */
	private UiChatQueueManager uiChatQueueManager = null;

	/**
	 * flag to say the receiver user is unavailable.
	 */
	private boolean isReceiverUnavailable = false;

	/**
	 * flag to say the chat start info message has been displayed.
	 */
	private boolean isStartedInfoMsgDisplayed = false;

	/**
	 * flag set until the first resize has been handled.
	 */
	private boolean isFirstResize = true;

	/**
	 * flasher for tab icon.
	 */
	private ViewFlasher tabFlasher = null;

	/**
	 * shell listener that stops the tab flasher.
	 */
	private ShellListener shellListener = null;

	/**
	 * hashtable for matching sent messages to the conversation entries responsible.
	 */
	private Hashtable<ChatUserMessage, ConversationEntry> messagesSent = new Hashtable<ChatUserMessage, ConversationEntry>();

	/**
	 * timer values and variables for sent message updates
	 */
	private boolean isMessageSentTimerRunning = false;
	private boolean isRestartMessageSentTimer = false;
	private static int MESSAGE_SENT_TIMER_DELAY = 2000; // 2 seconds 

	/**
	 * timer values and variables for resize updates
	 */
	private boolean isResizeTimerRunning = false;
	private boolean isRestartResizeTimer = false;
	private static int RESIZE_TIMER_DELAY = 100; // 1/10 second

	/**
	 * queue for messages sent and not processed, these requests are processed by the message sent timer.
	 */
	private Vector<ChatSentMessageResponse> messageSentQueue = new Vector<ChatSentMessageResponse>();

	/**
	 * resizable composite containing the entry area.
	 */
	private Composite compEntry = null;
	/**
	 * sash form splitting the conversation area and the entry area.
	 */
	private SashForm sashForm = null;
	/**
	 * sash form parent composite.
	 */
	private Composite compParent = null;
	/**
	 * chat area height.
	 */
	private int heightEntry = 0;
	/**
	 * frame composite height, updated when the frame is resized.
	 */
	private int heightParent = 0;

	/**
	 * flag to inhibit processing when altering weights.
	 */
	private boolean isSettingWeights = false;

	/**
	 * flag to track if the chat was orphaned and a routine to call when disposing to reverse the orphaning.
	 */
	private boolean orphan = false;

	protected class ChatViewKeyListener implements Listener
	{
		public void handleEvent(Event event)
		{
			IWorkbenchPage page = getSite().getPage();
			IWorkbenchPart part = page.getActivePart();

			// The filter is display-wide and sees key releases from every widget. Without this
			// check, every open chat view would scroll on any Page Up or Page Down.
			if (part == chatView)
			{
				if (event.keyCode == SWT.PAGE_UP)
				{
					if (!conversationViewer.isDisposed())
					{
						conversationViewer.pageUp(GssTrace.getDefault());
					}
				}
				else if (event.keyCode == SWT.PAGE_DOWN)
				{
					if (!conversationViewer.isDisposed())
					{
						conversationViewer.pageDown(GssTrace.getDefault());
					}
				}
			}

			return;
		}
	}

	protected ChatViewKeyListener cvKeyListener = null;

	/**
	 * local ref to this view for use in anonymous classes.
	 */
	private ChatView chatView = null;
	/**
	 * flag to indicate when views are blocked.
	 */
	private boolean blocked = false;

	/**
	 * constructor.
	 */
	public ChatView()
	{
		super();

		// Kept so that the key listener can compare the active part with this view.
		chatView = this;

		return;
	}

	/**
	 * Initialise the view.
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		compParent = parent;
	
		// create a frame to contain the entry area, this allows the conversation area to be given priority when resized
		sashForm = new SashForm(parent, SWT.VERTICAL | SWT.SMOOTH);
		sashForm.setLayout(new FillLayout());

		conversationViewer = new ConversationViewer(sashForm, SWT.BORDER);
		
		compEntry = new Composite(sashForm, SWT.BORDER);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		compEntry.setLayout(gridLayout);

		compEntry.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		// add a conversation item for the user entry.
		chViewerEntry = new ConversationViewer(compEntry, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalSpan = 1;
		chViewerEntry.setLayoutData(gridData);

		// add a button to send the message
		buttonSend = new Button(compEntry, SWT.PUSH);
		buttonSend.setText(ChatString.getMessage("Chat.View.Send.Button"));
		buttonSend.setEnabled(false);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.verticalIndent = 42;  // keep the send button below the title
		buttonSend.setLayoutData(gridData);
		buttonSend.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				sendMessage();
			}
		});

		// set sendbutton as the default button
		compEntry.getShell().setDefaultButton(buttonSend);

		// add a resize listener
		compEntry.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				Point sizeParent = compParent.getSize();

				// A change in parent height, or a resize caused by setSashFormWeights, only
				// records the new parent height. Any other resize of the entry area comes from the
				// sash being dragged, so heightEntry is updated to that height. Later view resizes
				// then keep the height the user chose rather than the proportion.
				if (isSettingWeights ||
					(sizeParent.y != heightParent))
				{
					heightParent = sizeParent.y;
				}
				else
				{
					Point size = compEntry.getSize();
					heightEntry = size.y;
				}

				return;
			}
		});

		// add a resize listener
		parent.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				if (isFirstResize)
				{
					Point sizeComp = compEntry.computeSize(SWT.DEFAULT, SWT.DEFAULT);
					Point sizeParent = compParent.getSize();

					// wait for a resize that gives the parent a height
					if (sizeParent.y <= 0)
					{
						return;
					}

					int conversationWeight = 0,
						entryWeight = 0;

					// First resize only: size the entry area to its preferred height plus 12
					// pixels, as a share of 1000. For example, a preferred height of 88 in a 400
					// pixel parent gives (100 * 1000) / 400 = 250 for the entry area and 750 for
					// the conversation area.
					entryWeight = ((sizeComp.y + 12) * 1000) / sizeParent.y;
					conversationWeight = 1000 - entryWeight;

					sashForm.setWeights(new int[] { conversationWeight, entryWeight });

					isFirstResize = false;

					heightEntry = sizeComp.y;
					heightParent = sizeParent.y;
				}
				else
				{
					viewResized(GssTrace.getDefault());
				}

				return;
			}
		});

		// initial weights for the conversation and entry areas
		sashForm.setWeights(new int[] { 850, 150 });

		IWorkbenchPage page = getSite().getPage();

		if (page != null)
		{
			page.addPartListener(this);
		}

		// capture page up/down keys to scroll the conversation area
	    cvKeyListener = new ChatViewKeyListener();
	    // Filter on the Display so Page Up and Page Down work even while focus is in the text
	    // input. It is removed in dispose.
	    compEntry.getDisplay().addFilter(SWT.KeyUp, cvKeyListener);
	    
        PlatformUI.getWorkbench().getHelpSystem().setHelp(compParent,"com.melvomex.chat.ui.View_Chat");

		return;
	}

	/**
	 * set the initial focus.
	 */
	@Override
	public void setFocus()
	{
		if (textInput != null)
		{
			textInput.setFocus();
		}
		// The default button set in createPartControl does not survive the workbench's part
		// activation, so Send is made the shell's default button again whenever the view gets
		// the focus (Return in the input then sends).
		buttonSend.getShell().setDefaultButton(buttonSend);

		return;
	}

	public void setUiChatUsers(GssTrace t, UiChatUser sender, UiChatUser receiver)
	{
		t.in(1, "ChatView.setUiChatUsers");

		if (GssTrace.isTracing)
		{
			t.info(1, "ChatView.setUiChatUsers", 300, "Chat view between " + sender.getName() + " and " + receiver.getName());
		}

		senderUiChatUser = sender;
		receiverUiChatUser = receiver;

		// the chatting flag means there is a chat view open for the receiver
		receiverUiChatUser.setChatting(true);

		// fetch the chat session handlers
		chatQueueManager = senderUiChatUser.getOwner().getChatQueueManager();
		uiChatQueueManager = senderUiChatUser.getOwner();

		// set the view title from the receiver and its queue manager
		setPartName(ChatString.getMessage("Chat.View.Title", new String[] { receiver.getName(), receiver.getOwner().getName() }));

		// add icon indicating the receiver's status
		setTitleImage(receiverUiChatUser.getImageForUser(UiChatUser.IMAGE_TYPE_CHATTING));

		// add a conversation entry for the user entry.
		ConversationEntry chEntry = new ConversationEntry(senderUiChatUser,
				"",
				ConversationEntry.ENTRY_TYPE_ENTER_MESSAGE,
				new Date());
		// The entry viewer gets its own entry, and it is that entry that supplies the text input
		// below.
		chViewerEntry.addConversationEntry(chEntry, false);

		// handle input events and text control
		textInput = chViewerEntry.getTextControl();

		if (textInput != null)
		{
			textInput.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					// Trimmed, so input made only of whitespace keeps sending disabled.
					buttonSend.setEnabled(textInput.getText().trim().length() > 0);
				}
			});

			textInput.addTraverseListener(new TraverseListener()
			{
				public void keyTraversed(TraverseEvent e)
				{
					switch (e.detail)
					{
						case SWT.TRAVERSE_RETURN:
						{
							// A multi-line SWT Text does not traverse on Return by default.
							// Setting doit lets Return reach the shell's default button, the send
							// button.
							e.doit = true;
						} break;
						default:
						{
						}
					}
				}
			});

			textInput.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					stopTabFlasher();
				}
			});
		}

		// add a start of conversation info message
		if (!isStartedInfoMsgDisplayed)
		{
			addConversationEntry(t, senderUiChatUser, ChatString.getMessage("Chat.View.Item.Started", receiverUiChatUser.getName()), ConversationEntry.ENTRY_TYPE_INFORMATION);
			isStartedInfoMsgDisplayed = true;
		}

		// add a listener for the chat responses
		chatQueueManager.addMessageListener(t, this);

		// let the view manager know the receiver is available for chat
		uiChatQueueManager.getViewManager().chatViewActive(t, this, receiverUiChatUser);

		// add a shell listener to stop the tab flasher when the shell is activated
		addShellListener();

		t.out(1, "ChatView.setUiChatUsers");

		return;
	}

	public void userInactive(GssTrace t, UiChatUser uiChatUser)
	{
		t.in(1, "ChatView.userInactive");

		// only when the receiver goes inactive
		if (uiChatUser.getName().equals(receiverUiChatUser.getName()))
		{
			// mark the receiver as inactive
			addConversationEntry(t, receiverUiChatUser, ChatString.getMessage("Chat.View.User.Not.Available", uiChatUser.getName()), ConversationEntry.ENTRY_TYPE_WARNING);

			// disable sending and text entry
			buttonSend.setEnabled(false);

			if (textInput != null)
			{
				textInput.setEditable(false);
			}

			isReceiverUnavailable = true;
			blocked = true;

			setTitleImage(receiverUiChatUser.getImageForUser(UiChatUser.IMAGE_TYPE_CHATTING));
		}

		t.out(1, "ChatView.userInactive");

		return;
	}

	public void userActive(GssTrace t, UiChatUser uiChatUser)
	{
		t.in(1, "ChatView.userActive");

		// check it is the receiver becoming active after being marked as unavailable, and chat is possible
		if (uiChatUser.getName().equals(receiverUiChatUser.getName()) &&
			isReceiverUnavailable &&
			chatQueueManager.isChatEnabled() &&
			uiChatQueueManager.isLoggedInUserAvailable())
		{
			// use the unregistered user instance as the receiver
			if (!uiChatUser.isRegistered())
			{
				receiverUiChatUser = uiChatUser;
			}

			// add a conversation entry to say the receiver is available
			addConversationEntry(t, receiverUiChatUser, ChatString.getMessage("Chat.View.User.Available"), ConversationEntry.ENTRY_TYPE_INFORMATION);

			// enable the entry area
			if (textInput != null)
			{
				buttonSend.setEnabled(textInput.getText().trim().length() > 0);
				textInput.setEditable(true);
			}

			isReceiverUnavailable = false;
			blocked = false;

			setTitleImage(receiverUiChatUser.getImageForUser(UiChatUser.IMAGE_TYPE_CHATTING));
		}

		t.out(1, "ChatView.userActive");

		return;
	}

	public void userSetDoNotDisturb(GssTrace t, UiChatUser uiChatUser)
	{
		t.in(1, "ChatView.userSetDoNotDisturb");

		// either party setting do not disturb blocks the view, if not already blocked
		if ((uiChatUser.getName().equals(receiverUiChatUser.getName()) ||
			 uiChatUser.getName().equals(senderUiChatUser.getName())) &&
			 !blocked)
		{
			// mark the receiver as inactive
			addConversationEntry(t, receiverUiChatUser, ChatString.getMessage("Chat.View.User.Set.Do.Not.Disturb"), ConversationEntry.ENTRY_TYPE_WARNING);

			// disable sending and text entry
			buttonSend.setEnabled(false);

			if (textInput != null)
			{
				textInput.setEditable(false);
			}

			isReceiverUnavailable = true;
			blocked = true;

			setTitleImage(receiverUiChatUser.getImageForUser(UiChatUser.IMAGE_TYPE_CHATTING));
		}

		t.out(1, "ChatView.userSetDoNotDisturb");

		return;
	}

	public void userSetAvailable(GssTrace t, UiChatUser uiChatUser)
	{
		t.in(1, "ChatView.userSetAvailable");

		// either party becoming available unblocks the view, if blocked
		if ((uiChatUser.getName().equals(receiverUiChatUser.getName()) ||
			 uiChatUser.getName().equals(senderUiChatUser.getName())) &&
			 blocked)
		{
			// add a conversation entry to say the receiver is available
			addConversationEntry(t, receiverUiChatUser, ChatString.getMessage("Chat.View.User.Available"), ConversationEntry.ENTRY_TYPE_INFORMATION);

			// enable the entry area; Send stays disabled while the text is blank
			buttonSend.setEnabled(textInput != null && textInput.getText().trim().length() > 0);

			if (textInput != null)
			{
				textInput.setEditable(true);
			}

			isReceiverUnavailable = false;
			blocked = false;

			setTitleImage(receiverUiChatUser.getImageForUser(UiChatUser.IMAGE_TYPE_CHATTING));
		}

		t.out(1, "ChatView.userSetAvailable");

		return;
	}

	/*
	 * Convenience routine to add conversation entry
	 */
	private void addConversationEntry(GssTrace t, UiChatUser user, String msg, int type)
	{
		t.in(1, "ChatView.addConversationEntry");

		boolean createEntry = true;
		Date date = new Date();

		// check if a new conversation entry item is required
		if (lastConversationEntry != null)
		{
			// An entry merges into the previous one only when the type, user name and time all
			// match. lastConversationUserName is always set together with lastConversationEntry,
			// so it is non-null here.
			if ((type == lastConversationType) &&
				(lastConversationUserName.compareTo(user.getName()) == 0) &&
				lastConversationEntry.isSameTime(date))
			{
				createEntry = false;
			}
		}

		// same user, type and time: just add the text to the last entry
		if (!createEntry &&
			(type != ConversationEntry.ENTRY_TYPE_SENDING_MESSAGE) &&
			(type != ConversationEntry.ENTRY_TYPE_WARNING) &&
			(type != ConversationEntry.ENTRY_TYPE_ERROR))
		{
			addTextToConversationEntry(lastConversationEntry, msg);
		}
		else
		{
			ConversationEntry entry = createConversationEntry(user, msg, type, date);

			// if two sent messages in a row, relate the second to the first so we can update the first 'sending' line
			if ((lastConversationEntry != null) &&
				(lastConversationType == ConversationEntry.ENTRY_TYPE_SENDING_MESSAGE) &&
				lastConversationEntry.isSameTime(date))
			{
				// is the old one also a relation?
				if (lastConversationEntry.getParentEntry() != null)
				{
					entry.setParentEntry(lastConversationEntry.getParentEntry());
				}
				else
				{
					entry.setParentEntry(lastConversationEntry);
				}
			}

			lastConversationEntry = entry;
			lastConversationType = type;
			lastConversationUserName = user.getName();

			conversationViewer.addConversationEntry(lastConversationEntry, true);
		}

		t.out(1, "ChatView.addConversationEntry");

		return;
	}

	private void addNewConversationEntry(String userName, String msg, int type)
	{
		// Looks the user up by name in the queue manager rather than using the stored UiChatUser.
		ConversationEntry entry = createConversationEntry(uiChatQueueManager.getUiChatUser(userName), msg, type, new Date());
		
		lastConversationEntry = entry;
		lastConversationType = type;
		lastConversationUserName = userName;

		conversationViewer.addConversationEntry(lastConversationEntry, true);
		
		return;
	}

	private void updateConversationEntry(GssTrace t, ChatSentMessageResponse msg)
	{
		t.in(1, "ChatView.updateConversationEntry");

		// NOTE: must be in the UI thread to run this!
			
		ConversationEntry conversationEntry = messagesSent.get(msg.getUserMessage());
		
		if (conversationEntry != null)
		{
			// A non-zero return code marks only this entry as failed; the parent is not touched.
			if (msg.getSentRc() != 0)
			{
				conversationEntry.getConversationItem().updateLabelMessageFailed(conversationEntry, msg.getSentRc());
			}
			else
			{
				// update the parent entry with the message sent then remove the entry and add the text to the parent
				ConversationEntry parent = conversationEntry.getParentEntry();
	
				// Collapse only while the last entry is still a sent message. The child entry is
				// removed and its text is appended to the parent, so a run of successful sends
				// ends up as one entry. If anything else was added in between, the entry is left
				// in place and only its label is updated.
				if (parent != null &&
					(lastConversationType == ConversationEntry.ENTRY_TYPE_SENDING_MESSAGE))
				{
					parent.getConversationItem().updateLabelMessageSent(conversationEntry);
	
					conversationViewer.removeConversationEntry(conversationEntry);
	
					addTextToConversationEntry(parent, msg.getUserMessage().getMessageText(t));
				}
				else
				{
					conversationEntry.getConversationItem().updateLabelMessageSent(conversationEntry);
				}
			}
		}

		t.out(1, "ChatView.updateConversationEntry");

		return;
	}

	private ConversationEntry createConversationEntry(UiChatUser sender, String msg, int type, Date date)
	{
		ConversationEntry conversationEntry = null;
		
		if (!conversationViewer.isDisposed())
		{
			conversationEntry = new ConversationEntry(sender, msg, type, date);
		}
		
		return conversationEntry;
	}
	
	/*
	 * Convenience routine to add text to a conversation entry
	 */
	private void addTextToConversationEntry(ConversationEntry conversationEntry, String msgText)
	{
		// add the text to the conversation
		if (!conversationViewer.isDisposed())
		{
			conversationEntry.addMessage(msgText);
		}
		
		return;
	}

	/**
	 * Part listener event
	 */
	public void partActivated(IWorkbenchPartReference partRef)
	{
		// see if we are activating this chat session
		if (partRef.getId().startsWith(ID) && (partRef.getTitle().compareTo(getTitle()) == 0))
		{
			viewActive = true;

			// if this chat view is orphaned, give a warning
			if (uiChatQueueManager == null && !orphan)
			{
				orphan = true;

				ChatViewManager.orphanChatViewActive(this);

				GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), true, new Runnable()
				{
					public void run()
					{
						GssMessageDialog.openError(ChatUiActivator.getShell(), "Acme Corp Chat", ChatSystemMessage.getMessage("GSS3035"));
					}
				});
			}

			stopTabFlasher();
		}

		return;
	}
	
	/**
	 * Part listener event
	 */
	public void partBroughtToTop(IWorkbenchPartReference partRef)
	{
		return;
	}
	
	/**
	 * Part listener event
	 */
	public void partClosed(IWorkbenchPartReference partRef)
	{
		// see if we are closing this chat session
		if (partRef.getId().startsWith(ID) && (partRef.getTitle().compareTo(getTitle()) == 0))
		{
			closing = true;

			// indicate not chatting
			if (receiverUiChatUser != null)
			{
				receiverUiChatUser.setChatting(false);
			}

			// remove the message listener
			if (chatQueueManager != null)
			{
				chatQueueManager.removeMessageListener(GssTrace.getDefault(), this);
			}

			// remove the shell listener
			removeShellListener();

			// remove the part listener
			IWorkbenchPage page = partRef.getPage();

			if (page != null)
			{
				page.removePartListener(this);
			}
		}

		return;
	}
	
	/**
	 * Part listener event
	 */
	public void partDeactivated(IWorkbenchPartReference partRef)
	{
		if (partRef.getId().startsWith(ID) && (partRef.getTitle().compareTo(getTitle()) == 0))
		{
			viewActive = false;
		}

		return;
	}
	
	/**
	 * Part listener event
	 */
	public void partHidden(IWorkbenchPartReference partRef)
	{
		return;
	}

	/**
	 * Part listener event
	 */
	public void partInputChanged(IWorkbenchPartReference partRef)
	{
		return;
	}

	/**
	 * Part listener event
	 */
	public void partOpened(IWorkbenchPartReference partRef)
	{
		return;
	}

	/**
	 * Part listener event
	 */
	public void partVisible(IWorkbenchPartReference partRef)
	{
		return;
	}
	
	/**
	 * send a message to the provider and add it to the conversation area.
	 */
	private void sendMessage()
	{
		// send it to the chat queue manager
		GssTrace t = GssTrace.getDefault();
		String msg = null;
		ChatUserMessage userMessage = null;

		if (textInput != null)
		{
			msg = textInput.getText();

			// The returned message is the key that messageSent later reports. It is stored against
			// the entry created just below, which is always a new entry because type 7 never
			// merges.
			userMessage = this.chatQueueManager.sendMessage(t, msg, senderUiChatUser.getName(), receiverUiChatUser.getName(), false);

			// post as one message with every line listed
			addConversationEntry(t, senderUiChatUser, msg, ConversationEntry.ENTRY_TYPE_SENDING_MESSAGE);

			messagesSent.put(userMessage, lastConversationEntry);
			
			textInput.setText("");
			textInput.setFocus();
		}

		return;
	}

	// ----------------------------    
	// IChatMessageListener
	// ----------------------------

	/**
	 * message sent (rc holds the result), notify the UI thread to update the 'sending' entry
	 */
	public void messageSent(ChatQueueManager qm, ChatUserMessage msg, int rc)
	{
		final GssTrace t = GssTrace.getDefault();

		t.in(1, "ChatView.messageSent");

		if (GssTrace.isTracing)
		{
			t.info(1, "ChatView.messageSent", 300, "Message sent: " + qm.getQueueManagerName());
			ChatUtils.traceMessageDetails(t, "ChatView.messageSent", msg);
		}

		// Only messages from this sender to this receiver concern this view. receiveMessage checks
		// the opposite direction.
		if ((msg.getFromUser().compareTo(senderUiChatUser.getName()) == 0) &&
			(msg.getToUser().compareTo(receiverUiChatUser.getName()) == 0))
		{
			final ChatUserMessage chatUserMsg = msg;
			final int chatRc = rc;

			GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable()
			{
				final GssTrace t = GssTrace.getDefault();

				public void run()
				{
					// add the message sent to the queue
					messageSentQueue.add(new ChatSentMessageResponse(chatUserMsg, chatRc));

					// just flag as something to process if the timer has already been started
					if (!isMessageSentTimerRunning)
					{
						if (GssTrace.isTracing)
						{
							t.info(1, "ChatView.messageSent", 300, "message sent timer not running, starting it");
						}

						isMessageSentTimerRunning = true;

						getShell().getDisplay().timerExec(MESSAGE_SENT_TIMER_DELAY, new Runnable()
						{
							final GssTrace t = GssTrace.getDefault();

							public void run()
							{
								// Cleared before the restart check, so a notification arriving
								// while this runs starts a fresh timer instead of being lost.
								isMessageSentTimerRunning = false;

								if (GssTrace.isTracing)
								{
									t.info(1, "ChatView.messageSent", 300, "message sent timer popped");
								}

								if (isRestartMessageSentTimer)
								{
									isRestartMessageSentTimer = false;

									if (GssTrace.isTracing)
									{
										t.info(1, "ChatView.messageSent", 300, "restarting message sent timer");
									}

									getShell().getDisplay().timerExec(MESSAGE_SENT_TIMER_DELAY, this);
								}
								else
								{
									if (GssTrace.isTracing)
									{
										t.info(1, "ChatView.messageSent", 300, "processing sent messages in queue");
									}
									
									// When the view is closing, queued responses are left
									// unprocessed.
									if (!closing)
									{
										// otherwise process all requests in the queue
										ChatSentMessageResponse chatSentMessageResponse = null;
										
										// hold redraws while the queued entries are updated
										conversationViewer.setRedraw(false);
										
										while (messageSentQueue.size() > 0)
										{
											chatSentMessageResponse = messageSentQueue.remove(0);

											updateConversationEntry(t, chatSentMessageResponse);
											
											// remove the matching entry from the hashtable
											messagesSent.remove(chatSentMessageResponse.getUserMessage());
										}
		
										conversationViewer.setRedraw(true);
									}
								}
							}
						});
					}
					else
					{
						if (GssTrace.isTracing)
						{
							t.info(1, "ChatView.messageSent", 300, "sent message timer already running, setting restart flag");
						}

						// set the restart flag to avoid the timer expiring
						isRestartMessageSentTimer = true;
					}
				}
			});
		}

		t.out(1, "ChatView.messageSent");

		return;
	}

	/**
	 * message successfully received, notify the UI thread to update the conversation area with the remote user message.
	 */
	public void receiveMessage(ChatQueueManager qm, ChatUserMessage msg)
	{
		final GssTrace t = GssTrace.getDefault();

		t.in(1, "ChatView.receiveMessage");

		if (GssTrace.isTracing)
		{
			t.info(1, "ChatView.receiveMessage", 300, "Message received: " + qm.getQueueManagerName());
			ChatUtils.traceMessageDetails(t, "ChatView.receiveMessage", msg);
		}

		if ((msg.getFromUser().compareTo(receiverUiChatUser.getName()) == 0) &&
			(msg.getToUser().compareTo(senderUiChatUser.getName()) == 0))
		{
			final String chatUserMsg = msg.getMessageText(t);

			GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable()
			{
				final GssTrace t = GssTrace.getDefault();

				public void run()
				{
					// The start notice is also added here in case the view receives before it has
					// shown one.
					if (!isStartedInfoMsgDisplayed)
					{
						addConversationEntry(t, senderUiChatUser, ChatString.getMessage("Chat.View.Item.Started", receiverUiChatUser.getName()), ConversationEntry.ENTRY_TYPE_INFORMATION);
						isStartedInfoMsgDisplayed = true;
					}

					addConversationEntry(t, receiverUiChatUser, chatUserMsg, ConversationEntry.ENTRY_TYPE_RECEIVED_MESSAGE);

					// check if we are active, if not and the preference is set flash the tab
					if (!textInput.isFocusControl())
					{
						if (PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.chat.tab"))
						{
							startTabFlasher();
						}
						
						// the taskbar flash preference is read but not acted on
						PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.taskbar.new.message");
					}

					return;
				}
			});
		}

		t.out(1, "ChatView.receiveMessage");

		return;
	}

	public void statusUserActive(ChatQueueManager qm, ChatUser user)
	{
		return;
	}

	public void statusUserInactive(ChatQueueManager qm, ChatUser user)
	{
		return;
	}

	/**
	 * method to tell the view it is closing and tear down must stop. 
	 */
	public void closing(GssTrace t)
	{
		t.in(1, "ChatView.closing");

		if (GssTrace.isTracing)
		{
			t.info(1, "ChatView.closing", 300, "Closing Chat view: " + getPartName());
		}

		closing = true;

		if (tabFlasher != null)
		{
			// The flasher is closed but the reference is kept, so stopTabFlasher would close it
			// again if the view were active.
			tabFlasher.close();
		}

		t.out(1, "ChatView.closing");
	}

	/**
	 * clean up resources
	 */
	@Override
	public void dispose()
	{
		GssTrace t = GssTrace.getDefault();

		t.in(1, "ChatView.dispose");

		if (GssTrace.isTracing)
		{
			t.info(1, "ChatView.dispose", 300, "Disposing Chat view: " + getPartName());
		}

		// Set first so that any resize or sent-message timer still pending does no work against
		// the closing view.
		closing = true;

		// the view manager may be null if waiting for a missing queue manager
		if (uiChatQueueManager != null)
		{
			uiChatQueueManager.getViewManager().chatViewInactive(t, this, receiverUiChatUser);
		}

		if (orphan)
		{
			ChatViewManager.orphanChatViewInactive();
		}

		IWorkbenchPage page = AbstractGssPlugin.getActivePage();

		if (page != null)
		{
			page.removePartListener(this);
		}

		if (cvKeyListener != null)
		{
			// The workbench may dispose the part's widgets before the part, so the filter is
			// removed through the current display rather than through compEntry.
			Display.getCurrent().removeFilter(SWT.KeyUp, cvKeyListener);
		}

		super.dispose();

		t.out(1, "ChatView.dispose");

		return;
	}

	public Shell getShell()
	{
		// The activator's shell, not the site's shell, is used for timers and listeners.
		return ChatUiActivator.getShell();
	}

	/**
	 * start the tab icon flasher.
	 */
	private void startTabFlasher()
	{
		// At most one flasher; further received messages while it runs do not create another.
		if (tabFlasher == null)
		{
			// The blank image comes first, followed by the three bubble images.
			Image[] images = new Image[4];

			images[0] = UiIcons.get("com.melvomex.blank");
			images[1] = ChatUiIcons.get("com.melvomex.chat.bubble1");
			images[2] = ChatUiIcons.get("com.melvomex.chat.bubble2");
			images[3] = ChatUiIcons.get("com.melvomex.chat.bubble3");

			tabFlasher = new ViewFlasher(this, images);
		}

		return;
	}

	/**
	 * stop the tab icon flasher.
	 */
	private void stopTabFlasher()
	{
		if (tabFlasher != null)
		{
			// The flasher stops only while this view is the active part. Shell activation or input
			// focus on an inactive chat view leaves its tab flashing.
			if (viewActive)
			{
				// Puts back the receiver's status icon before the flasher closes, so the tab does
				// not keep a flash frame.
				tabFlasher.setDefaultImage(receiverUiChatUser.getImageForUser(UiChatUser.IMAGE_TYPE_CHATTING));
				tabFlasher.close();
				tabFlasher = null;
			}
		}

		return;
	}

	/**
	 * returns a stringified version of the view
	 */
	@Override
	public String toString()
	{
		String s = null;

		// Covers a view whose users have not been set yet, such as an orphan.
		if (senderUiChatUser == null || receiverUiChatUser == null)
		{
			s = "Chat view for undefined user";
		}
		else
		{
			s = new StringBuilder().append("Chat view for ")
				.append(senderUiChatUser.getName())
				.append(" talking to ")
				.append(receiverUiChatUser.getName()).toString();
		}

		return s;
	}

	/**
	 * set the default image on the tab
	 */
	@Override
	public void setTitleImage(Image titleImage)
	{
		// Redeclared public; the inherited WorkbenchPart method is protected.
		super.setTitleImage(titleImage);

		return;
	}

	/**
	 * trap view resize events, the sash form weights are set once resizing settles.
	 * see setSashFormWeights().
	 */
	private void viewResized(GssTrace t)
	{
		t.in(1, "ChatView.viewResized");

		// Debounce: the first resize arms a 100 ms timer. Any resize while it is armed sets the
		// restart flag, so the weights are set only once 100 ms pass with no further resize.
		if (!isResizeTimerRunning)
		{
			if (GssTrace.isTracing)
			{
				t.info(1, "ChatView.viewResized", 300, "resize timer not running, starting it");
			}

			isResizeTimerRunning = true;

			getShell().getDisplay().timerExec(RESIZE_TIMER_DELAY, new Runnable()
			{
				public void run()
				{
					GssTrace t = GssTrace.getDefault();

					// set it here because the restart might set it
					isResizeTimerRunning = false;

					if (GssTrace.isTracing)
					{
						t.info(1, "ChatView.viewResized", 300, "resize timer popped");
					}

					if (!closing)
					{
						if (isRestartResizeTimer)
						{
							isRestartResizeTimer = false;

							if (GssTrace.isTracing)
							{
								t.info(1, "ChatView.viewResized", 300, "restarting resize timer");
							}

							// Re-arms this same runnable, so one pending timer exists at a time.
							getShell().getDisplay().timerExec(RESIZE_TIMER_DELAY, this);
						}
						else
						{
							// Skipped entirely once the view is closing, since the controls may be
							// gone.
							setSashFormWeights();
						}
					}
				}
			});
		}
		else
		{
			if (GssTrace.isTracing)
			{
				t.info(1, "ChatView.viewResized", 300, "resize timer already running, setting restart flag");
			}

			// set the restart flag to avoid the timer expiring
			isRestartResizeTimer = true;
		}

		t.out(1, "ChatView.viewResized");
	}

	/**
	 * set the sashform weight factor based on the parent height and entry height.
	 */
	private void setSashFormWeights()
	{
		Point sizeParent = compParent.getSize();

		if (sizeParent.y > 0)
		{
			int entryWeight = 0,
				conversationWeight = 0;

			// For example, heightEntry 150 in a 500 pixel parent gives 300, so the conversation
			// gets 700; heightEntry 50 gives 100, which is raised to 200.
			entryWeight = ((heightEntry * 1000) / sizeParent.y);
			entryWeight = Math.min(entryWeight, MAX_SASHFORM_WEIGHT);
			entryWeight = Math.max(entryWeight, MIN_SASHFORM_WEIGHT);
			conversationWeight = 1000 - entryWeight;

			// Brackets setWeights so the resize events it fires are treated as programmatic and do
			// not overwrite heightEntry.
			isSettingWeights = true;
			sashForm.setWeights(new int[] { conversationWeight, entryWeight });
			isSettingWeights = false;
		}

		return;
	}

	/**
	 * add a shell listener to remove flashing icons
	 */
	private void addShellListener()
	{
		Shell shell = ChatUiActivator.getShell();

		if (shell != null && !shell.isDisposed())
		{
			shellListener = new ShellAdapter()
			{
				public void shellActivated(ShellEvent e)
				{
					stopTabFlasher();

					return;
				}
			};

			shell.addShellListener(shellListener);
		}

		return;
	}

	/**
	 * remove the shell listener
	 */
	private void removeShellListener()
	{
		Shell shell = ChatUiActivator.getShell();

		// Only a listener that was actually added is removed, since addShellListener skips a
		// missing or disposed shell.
		if (shell != null && !shell.isDisposed() && shellListener != null)
		{
			shell.removeShellListener(shellListener);
		}

		return;
	}

	/**
	 * chat has been disabled, block the entry area.
	 */
	public void chatDisabled()
	{
		// Always a new entry, bypassing merging and sent-message linking. The blocked flag is not
		// set here.
		addNewConversationEntry(receiverUiChatUser.getName(), ChatString.getMessage("Chat.View.Chat.Disabled"), ConversationEntry.ENTRY_TYPE_WARNING);
		
		// disable sending and text entry
		buttonSend.setEnabled(false);

		if (textInput != null)
		{
			textInput.setEditable(false);
		}

		isReceiverUnavailable = true;

		return;
	}

	/**
	 * chat has been enabled again.
	 */
	public void chatEnabled()
	{
		addNewConversationEntry(receiverUiChatUser.getName(), ChatString.getMessage("Chat.View.Chat.Enabled"), ConversationEntry.ENTRY_TYPE_INFORMATION);
		
		return;
	}

	/**
	 * mark the view as orphaned.
	 */
	public void setOrphaned()
	{
		// Only the title and the chatting flag change; the listeners stay registered.
		super.setPartName(ChatString.getMessage("Chat.View.Orphan.Title", new String[] { receiverUiChatUser.getName(), receiverUiChatUser.getOwner().getName() }));

		receiverUiChatUser.setChatting(false);

		return;
	}
}
