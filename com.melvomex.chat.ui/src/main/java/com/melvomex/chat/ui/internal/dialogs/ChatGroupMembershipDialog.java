/*
 * Shows a checkbox table of the queue manager's registered chat users and applies the edited group
 * membership when OK is pressed. Each row starts checked when that user already belongs to the
 * group. createContent builds the table and the select-all and select-none buttons, then fills the
 * rows through populateTable. dlgButtonPressed collects the checked rows into
 * newChatGroupMembership, and performChange compares that list with the group's current members.
 * Removals are sent first and additions second, each as a task on the chat queue manager with this
 * dialog as listener; taskComplete records each task's return code in chatRC and closes the busy
 * dialog shown while the task runs.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.objects.UiChatGroup;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The dialog is also the task listener passed to the remove and add calls, so the single chatRC
 * field carries each task's result back into performChange.
 */
public class ChatGroupMembershipDialog extends GssDialog implements IChatTaskListener {
   public static final String COPYRIGHT_NOTICE = "(c) Nimbus Labs 2010, 2013";
   
   /**
    * The order here must match buttonNames, and getDefaultButtonIndex picks index 0, which is OK.
    */
   private static final int[] buttonIds = {IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};
   private static final String[] buttonNames = { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
   
   private UiChatGroup uiChatGroup = null;
   /**
    * Taken from the group in the constructor, so it is the queue manager that owns uiChatGroup.
    */
   private UiChatQueueManager uiChatQueueManager = null;
   
   /**
    * Created empty in the constructor and filled only when OK is pressed, so after Cancel
    * getNewChatGroupMembership returns an empty list, not null.
    */
   private ArrayList<ChatUser> newChatGroupMembership = null;
   
   private Table tableUsers = null;
   /**
    * Each COLUMN_ index must stay below NUM_COLS, because NUM_COLS sizes tableColumns and also
    * divides the width in resizeTableColumns.
    */
   private static final int NUM_COLS = 3;
   private static final int COLUMN_NAME = 0;
   private static final int COLUMN_DESC = 1;
   private static final int COLUMN_DEPT = 2;
   private TableColumn tableColumns[] = null;
   /**
    * Holds one item per registered user, in the same order as the rows; dlgButtonPressed reads the
    * check state back from these items.
    */
   private TableItem tableItems[] = null;
   /**
    * Wraps tableUsers and is used only to check or uncheck every row at once.
    */
   private CheckboxTableViewer viewer = null;
   
   private Button buttonSelectAll = null;
   private Button buttonSelectNone = null;
   
   private static final int TABLE_WIDTH_HINT = 400;
   private static final int TABLE_ROWS_HINT = 8;
   
   /**
    * Stays null until createContent has packed the content.
    */
   private Point preferredSize = null;
   private GssBusyDialog busyDlg = null;
   /**
    * Zero means success. The value comes either from the return of a remove or add call or from
    * taskComplete.
    */
   private int chatRC = 0;
   
   public ChatGroupMembershipDialog(Shell shell, UiChatGroup uiChatGrp) {
      super(shell);
      
      // The busy dialog is created once, here, and performChange resets it before each use. It is
      // parented on the plugin's shell rather than on the shell passed in.
      busyDlg = new GssBusyDialog(ChatUiActivator.getShell(), UiChatQueueManager.getIconImage(), 
            "Nimbus Labs Chat", false);
      
      uiChatGroup = uiChatGrp;
      uiChatQueueManager = uiChatGroup.getOwner();
      
      newChatGroupMembership = new ArrayList<ChatUser>();
   }
   
   
   public void createContent(Composite comp) {
      setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Group.Membership.Desc", uiChatGroup.getChatGroup().getName()));
      
      GridLayout gridLayout = new GridLayout();
      // The three columns hold an empty spacer label, the table and a second spacer created later.
      // compSelect spans all three on the row below.
      gridLayout.numColumns = 3;
      comp.setLayout(gridLayout);
      
      Label label = new Label(comp, SWT.NONE);
      GridData gridData = new GridData();
      label.setLayoutData(gridData);
      
      tableUsers = new Table(comp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK);
      tableUsers.setLinesVisible(true);
      tableUsers.setHeaderVisible(true);
      gridData = new GridData(GridData.FILL_BOTH);
      gridData.widthHint = TABLE_WIDTH_HINT;
      // The height fits eight rows; for example, an item height of 18 pixels gives a hint of 144.
      gridData.heightHint = TABLE_ROWS_HINT * tableUsers.getItemHeight();
      tableUsers.setLayoutData(gridData);
      
      this.viewer = new CheckboxTableViewer(tableUsers);
      
      tableColumns = new TableColumn[NUM_COLS];
      
      for(int i = 0; i < NUM_COLS; i++) {
         tableColumns[i] = new TableColumn(tableUsers, SWT.NONE);
      }
      
      tableColumns[COLUMN_NAME].setText(ChatString.getMessage("Dialog.Membership.Name"));
      tableColumns[COLUMN_DESC].setText(ChatString.getMessage("Dialog.Membership.Desc"));
      tableColumns[COLUMN_DEPT].setText(ChatString.getMessage("Dialog.Membership.Dept"));
      
      // The columns are re-split on every resize, so the three columns keep filling the table's
      // visible width.
      tableUsers.addControlListener(new ControlAdapter() {
         public void controlResized(ControlEvent e) {
           resizeTableColumns();
         }
      });
      
      label = new Label(comp, SWT.NONE);
      gridData = new GridData();
      label.setLayoutData(gridData);
      
      Composite compSelect = new Composite(comp, SWT.NONE);
      gridLayout = new GridLayout();
      gridLayout.numColumns = 3;
      compSelect.setLayout(gridLayout);
      gridData = new GridData();
      gridData.horizontalSpan = 3;
      compSelect.setLayoutData(gridData);
      
      buttonSelectAll = new Button(compSelect, SWT.PUSH);
      buttonSelectAll.setText(ChatString.getMessage("Dialog.Membership.Select.All"));
      gridData = new GridData();
      buttonSelectAll.setLayoutData(gridData);
      buttonSelectAll.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent event) {
            selectAll();
         }
      });
      
      buttonSelectNone = new Button(compSelect, SWT.PUSH);
      buttonSelectNone.setText(ChatString.getMessage("Dialog.Membership.Select.None"));
      gridData = new GridData();
      buttonSelectNone.setLayoutData(gridData);
      buttonSelectNone.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent event) {
            selectNone();
         }
      });
      
      // This label grabs the spare horizontal space, which keeps the two buttons packed at the
      // left of compSelect.
      label = new Label(compSelect, SWT.NONE);
      gridData = new GridData(GridData.FILL_HORIZONTAL);
      label.setLayoutData(gridData);
      
      populateTable();
      
      comp.pack();
      
      // The size is read after pack, so getPreferredSize reports the laid-out size of the content.
      preferredSize = comp.getSize();
   }
   
   
   private void populateTable() {
      // Only registered users get a row. A current member who is not registered has no row, so on
      // OK that member is missing from newChatGroupMembership and performChange puts it in the
      // remove list.
      ArrayList<ChatUser> chatUsers = uiChatQueueManager.getChatQueueManager().getUsers();
      
      ArrayList<ChatUser> regChatUsers = new ArrayList<ChatUser>();
      Iterator<ChatUser> iterCU = chatUsers.iterator();
      while(iterCU.hasNext()) {
         ChatUser cu = iterCU.next();
         if(cu.isRegistered()) {
            regChatUsers.add(cu);
         }
      }
      
      ArrayList<ChatUser> chatUsersInGroup = uiChatGroup.getChatGroup().getChatUsers();
      
      int count = regChatUsers.size();
      tableItems = new TableItem[count];
      
      for(int i = 0; i < count; i++) {
         ChatUser chatUser = regChatUsers.get(i);
         tableItems[i] = new TableItem(tableUsers, SWT.NONE);
         // The ChatUser is stored on the item so that dlgButtonPressed can get the user back from
         // a checked row.
         tableItems[i].setData(chatUser);
         tableItems[i].setText(COLUMN_NAME, chatUser.getName());
         tableItems[i].setText(COLUMN_DESC, chatUser.getDescription());
         
         String dept = chatUser.getDepartmentName();
         // SWT item text cannot be null, so a missing department is shown as an empty cell.
         if(dept == null) dept = "";
         tableItems[i].setText(COLUMN_DEPT, dept);
         
         // contains relies on ChatUser equality to decide whether a listed user is already in the
         // group.
         tableItems[i].setChecked(chatUsersInGroup.contains(chatUser));
      }
      
      tableUsers.setFocus();
   }

   
   /**
    * On OK the checked rows are copied before okPressed is called, and the group is changed only
    * after that call. For example, rows A (checked), B and C (checked) give a membership list of
    * [A, C].
    */
   public void dlgButtonPressed(int id) {
      if(id == IDialogConstants.OK_ID) {
         // Clearing first means that a second OK starts from an empty list instead of appending
         // duplicates.
         newChatGroupMembership.clear();
         for(int i = 0; i < tableItems.length; i++) {
            if(tableItems[i].getChecked()) {
               newChatGroupMembership.add((ChatUser)tableItems[i].getData());
            }
         }
         super.okPressed();
         performChange(GssTrace.getDefault());
      } else {
         super.cancelPressed();
      }
   }
   
   
   public int[] getButtonIds() {
      return buttonIds;
   }
   
   
   public String[] getButtonNames() {
      return buttonNames;
   }
   
   
   public int getDefaultButtonIndex() {
      return 0;
   }
   
   
   public String getDialogHelpId() {
      return "com.melvomex.chat.ui.Dialog_GroupMembership";
   }
   
   
   public Image getDialogImage() {
      return UiChatGroup.getIconImage();
   }
   
   
   public void dlgActivated(){}
   
   
   public String getDialogTitle() {
      return ChatString.getMessage("Dialog.Group.Membership.Title");
   }
   
   
   public Point getPreferredSize() {
      return preferredSize;
   }
   
   
   /**
    * The table width, minus the vertical scroll bar, is split evenly across the columns. For
    * example, a 400-pixel table with a 17-pixel bar gives (400 - 17) / 3 = 127 pixels per column;
    * the 2 pixels left over by integer division stay unused.
    */
   protected void resizeTableColumns() {
      Point size = tableUsers.getSize();
      int barWidth = tableUsers.getVerticalBar().getSize().x;
      
      int width = (size.x - barWidth) / NUM_COLS;
      
      for(int i = 0; i < NUM_COLS; i++) {
         tableColumns[i].setWidth(width);
      }
   }
   
   
   protected void selectAll() {
      viewer.setAllChecked(true);
   }
   
   
   protected void selectNone() {
      viewer.setAllChecked(false);
   }
   
   
   public ArrayList<ChatUser> getNewChatGroupMembership() {
      return newChatGroupMembership;
   }
   
   
   /**
    * The difference is worked out in both directions. With current members {A, B} and a new list
    * {B, C}, remove is {A} and add is {C}.
    */
   private void performChange(GssTrace t) {
      t.in(1, "ChatGroupMembershipDialog.performChange");
      
      // Get a list of removed ChatUser(s)
      ArrayList<ChatUser> currentMembers = uiChatGroup.getChatGroup().getChatUsers();
      // Holds the current members that are no longer checked.
      ArrayList<ChatUser> remove = new ArrayList<ChatUser>();
      Iterator<ChatUser> iterCurrent = currentMembers.iterator();
      while(iterCurrent.hasNext()) {
         ChatUser cu = iterCurrent.next();
         if(!newChatGroupMembership.contains(cu)) {
            remove.add(cu);
         }
      }
      
      if(remove.size() > 0) {
         // A return code of 0 means the removal task was accepted. While it runs, the busy dialog
         // is shown, and its text uses the plural message when more than one user is removed.
         chatRC = uiChatQueueManager.getChatQueueManager().removeUsersFromGroup(t, this, remove, uiChatGroup.getChatGroup());
         if(chatRC == 0) {
            busyDlg.resetDialog();
            busyDlg.setTextString(ChatString.getMessage(remove.size() > 1 ? "Busy.Dialog.Action.Removing.GroupMembers" : "Busy.Dialog.Action.Removing.GroupMember"));
            busyDlg.openDialog();
         }   
         // This is a separate if rather than an else, because taskComplete can replace chatRC with
         // the finished task's code after the busy dialog opens; any nonzero code is reported with
         // the group name.
         if(chatRC != 0) {
            GssMessageDialog.openError(ChatUiActivator.getShell(), "Nimbus Labs Chat", ChatSystemMessage.getMessage("GSS3010", new String[]{String.valueOf(chatRC), uiChatGroup.getName()}));
         }
      }
      
      // Get a list of added ChatUser(s)
      ArrayList<ChatUser> add = new ArrayList<ChatUser>();
      // The membership is read again after the removals, so the add list is measured against the
      // group's updated state.
      currentMembers = uiChatGroup.getChatGroup().getChatUsers(); // get the current membership again
      Iterator<ChatUser> iterFuture = newChatGroupMembership.iterator();
      while(iterFuture.hasNext()) {
         ChatUser cu = iterFuture.next();
         if(!currentMembers.contains(cu)) {
            add.add(cu);
         }
      }
      
      // Additions are skipped when the removal step left a nonzero chatRC, because that error has
      // already been shown.
      if(chatRC == 0 && add.size() > 0) {
         chatRC = uiChatQueueManager.getChatQueueManager().addUsersToGroup(t, this, add, uiChatGroup.getChatGroup());
         if(chatRC == 0) {
            busyDlg.resetDialog();
            busyDlg.setTextString(ChatString.getMessage(add.size() > 1 ? "Busy.Dialog.Action.Adding.GroupMembers" : "Busy.Dialog.Action.Adding.GroupMember"));
            busyDlg.openDialog();
         }
         // As with removals, this check follows the busy dialog so that a failure code stored by
         // taskComplete is also reported.
         if(chatRC != 0) {
            GssMessageDialog.openError(ChatUiActivator.getShell(), "Nimbus Labs Chat", ChatSystemMessage.getMessage("GSS3010", new String[]{String.valueOf(chatRC), uiChatGroup.getName()}));
         }
      }
      
      t.out(1, "ChatGroupMembershipDialog.performChange");
   }
   
   
   /**
    * Called when a queue manager task finishes. It stores the task's return code for
    * performChange's next check and closes the busy dialog.
    */
   public void taskComplete(ChatQueueManager qm, GssException e, int rc) {
      this.chatRC = rc;
      busyDlg.closeDialog();
   }
   
}
