/*
 * Lets the user enter a subject and body for a notice aimed at a chat group, starting blank for a
 * new notice or pre-filled from an existing ChatNotice. The OK button stays disabled until both
 * fields hold text; checkIfEnableOK runs when the dialog activates and after each edit of either
 * field. The text is copied into subject and message only when OK is pressed, so after Cancel
 * getSubject and getNoticeText return empty strings.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ChatNoticeDialog extends GssDialog {
   public static final String COPYRIGHT_NOTICE = "(c) Nimbus Labs 2010, 2013";
   
   /**
    * Both limits are enforced through setTextLimit, so the user cannot type past them.
    */
   private static final int SUBJECT_MAX_LENGTH = 100;
   private static final int TEXT_MAX_LENGTH = 1024;
   
   private static final int[] buttonIds = {IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};
   private static final String[] buttonNames = { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
   
   /**
    * The group name is shown in the header message for both add and edit modes.
    */
   private String chatGroup = null;
   private Point preferredSize = null;
   
   private Text subjectText = null;
   /**
    * Stays empty until OK is pressed.
    */
   private String subject = "";
   private Text messageText = null;
   private String message = "";
   
   /**
    * Null means add mode; a notice passed to the second constructor switches the header to edit
    * mode and pre-fills both fields.
    */
   private ChatNotice chatNotice = null;
   
   
   public ChatNoticeDialog(Shell shell, String group) {
      super(shell);
      
      chatGroup = group;
   }
   
   
   public ChatNoticeDialog(Shell shell, ChatNotice notice) {
      super(shell);
      
      chatNotice = notice;
      // In edit mode the target group is taken from the notice rather than passed separately.
      chatGroup = chatNotice.getTargetGroup();
   }
   
   
   public void createContent(Composite comp) {
      if(chatNotice == null) {
         setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Add.Notice.Title", chatGroup));  
      } else {
         setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Edit.Notice.Title", chatGroup));
      }
      
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 1;
      comp.setLayout(gridLayout);
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      comp.setLayoutData(gridData);
      
      Label label = new Label(comp, SWT.NONE);
      label.setText(ChatString.getMessage("Dialog.Send.Notice.Subject"));
      gridData = new GridData();
      label.setLayoutData(gridData);
      
      subjectText = new Text(comp, SWT.BORDER);
      gridData = new GridData(GridData.FILL_HORIZONTAL);
      subjectText.setLayoutData(gridData);
      subjectText.setTextLimit(SUBJECT_MAX_LENGTH);
      
      if(chatNotice != null) {
         // The listener is added after this pre-fill, so setting the initial text does not call
         // checkIfEnableOK.
         subjectText.setText(chatNotice.getSubjectLine());
      }
      
      subjectText.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            checkIfEnableOK();
         }
      });
      
      GssUiUtilities.addBlankLine(comp, 1);
      
      label = new Label(comp, SWT.NONE);
      label.setText(ChatString.getMessage("Dialog.Send.Notice.Text"));
      gridData = new GridData();
      label.setLayoutData(gridData);
      
      messageText = new Text(comp, SWT.BORDER | SWT.WRAP);
      gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      // These hints size the body area, which also grows with the dialog because it fills in both
      // directions.
      gridData.heightHint = 100;
      gridData.widthHint = 300;
      messageText.setLayoutData(gridData);
      messageText.setTextLimit(TEXT_MAX_LENGTH);
      
      if(chatNotice != null) {
         messageText.setText(chatNotice.getNoticeText());
      }
      
      messageText.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            checkIfEnableOK();
         }
      });
      
      comp.pack();
      
      // The size is read after pack, so getPreferredSize reports the laid-out size of the content.
      preferredSize = comp.getSize();
      
      PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, "com.melvomex.chat.ui.Dialog_Send_Notice");
   }
   
   
   /**
    * Sets the initial state of the OK button: a new notice starts disabled, and an edited notice
    * with both fields filled starts enabled.
    */
   public void dlgActivated() {
      checkIfEnableOK();
   }
   
   
   /**
    * The fields are read before okPressed so that the getters return what was on screen when OK
    * was pressed.
    */
   public void dlgButtonPressed(int id) {
      if(id == IDialogConstants.OK_ID) {
         message = messageText.getText();
         subject = subjectText.getText();
         super.okPressed();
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
      return "com.melvomex.chat.ui.Dialog_Send_Notice";
   }
   
   
   public Image getDialogImage() {
      return ChatUiIcons.get("com.melvomex.chat.icon.grail.16");
   }
   
   
   public String getDialogTitle() {
      return ChatString.getMessage("Grail Software Solutions Chat");
   }
   
   
   protected void checkIfEnableOK() {
      boolean enableOK = false;
      
      // Only length is checked, so whitespace counts as text. For example, subject "Hi" with an
      // empty body leaves OK disabled.
      if(messageText.getText().length() > 0 && subjectText.getText().length() > 0) {
         enableOK = true;
      }
      
      super.getButton(IDialogConstants.OK_ID).setEnabled(enableOK);
   }
   
   
   public Point getPreferredSize() {
      return preferredSize;
   }
   
   
   public String getSubject() {
      return subject;
   }
   
   
   public String getNoticeText() {
      return message;
   }
   
}
