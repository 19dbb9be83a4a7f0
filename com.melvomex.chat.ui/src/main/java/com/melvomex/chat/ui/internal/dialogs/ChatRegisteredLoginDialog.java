/*
 * Asks for a registered user's name and password for the queue manager shown in the title,
 * pre-filling the name field when a default name is given. checkIfEnableOK keeps OK disabled and
 * shows an error message naming the first empty field; it runs on activation and after each edit.
 * The values are copied into userName and password only when OK is pressed, so after Cancel the
 * getters return null.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.extensions.GssDialog;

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

public class ChatRegisteredLoginDialog extends GssDialog {
   public static final String COPYRIGHT_NOTICE = "(c) Nimbus Labs 2010, 2013";
   
   private static final int[] buttonIds = {IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};
   private static final String[] buttonNames = { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
   
   /**
    * Used only to build the title text.
    */
   private UiChatQueueManager uiChatQueueManager = null;
   
   private Text textUserName = null;
   private Text textPassword = null;
   
   /**
    * Both userName and password stay null until OK is pressed.
    */
   private String userName = null;
   private String password = null;
   private String defaultUserName = null;
   
   private Point preferredSize = null;


   public ChatRegisteredLoginDialog(Shell shell, UiChatQueueManager uiChatQmgr, String defUserName) {
      super(shell);
      
      uiChatQueueManager = uiChatQmgr;
      defaultUserName = defUserName;
   }


   public void createContent(Composite comp) {
      GridLayout gridLayout = new GridLayout();
      // Each row pairs a label with a field, and the empty spacer labels span both columns.
      gridLayout.numColumns = 2;
      gridLayout.makeColumnsEqualWidth = false;
      comp.setLayout(gridLayout);

      // The two empty spanning labels add vertical space above the input rows.
      Label label = new Label(comp, SWT.NONE);
      GridData gridData = new GridData();
      gridData.horizontalSpan = 2;
      label.setLayoutData(gridData);

      label = new Label(comp, SWT.NONE);
      gridData = new GridData();
      gridData.horizontalSpan = 2;
      label.setLayoutData(gridData);

      label = new Label(comp, SWT.NONE);
      label.setText(ChatString.getMessage("Dialog.Login.As.User.Name"));
      gridData = new GridData();
      label.setLayoutData(gridData);

      textUserName = new Text(comp, SWT.BORDER);
      // A null default leaves the name field empty, which makes dlgActivated focus the name field.
      if(defaultUserName != null) {
         textUserName.setText(defaultUserName);
      }
      gridData = new GridData(GridData.FILL_HORIZONTAL);
      textUserName.setLayoutData(gridData);
      textUserName.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            checkIfEnableOK();
         }
      });

      label = new Label(comp, SWT.NONE);
      label.setText(ChatString.getMessage("Dialog.Login.Password"));
      gridData = new GridData();
      label.setLayoutData(gridData);

      textPassword = new Text(comp, SWT.BORDER);
      // The echo character hides the typed password on screen.
      textPassword.setEchoChar('*');
      gridData = new GridData(GridData.FILL_HORIZONTAL);
      textPassword.setLayoutData(gridData);
      textPassword.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            checkIfEnableOK();
         }
      });

      label = new Label(comp, SWT.NONE);
      gridData = new GridData();
      gridData.horizontalSpan = 2;
      label.setLayoutData(gridData);

      comp.pack();

      preferredSize = comp.getSize();
   }


   /**
    * Focus goes to the first field that needs input. With a default name filled in, the password
    * field gets focus; with no default, the name field does.
    */
   public void dlgActivated(){
      checkIfEnableOK();

      if(textUserName.getText().length() == 0) {
         textUserName.setFocus();
      } else {
         textPassword.setFocus();
      }
   }


   public void dlgButtonPressed(int id) {
      if(id == IDialogConstants.OK_ID) {
         // The fields are read before okPressed so that the getters return what was entered when
         // OK was pressed.
         userName = textUserName.getText();
         password = textPassword.getText();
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
      return "com.melvomex.chat.ui.Dialog_RegisteredUserLogin";
   }


   public Image getDialogImage() {
      return ChatUiIcons.get("com.melvomex.chat.icon.grail.16");
   }


   public String getDialogTitle() {
      // The title includes the queue manager's toString text.
      return ChatString.getMessage("Dialog.Login.Title", uiChatQueueManager.toString());
   }


   public String getUserName() {
      return userName;
   }


   public String getPassword() {
      return password;
   }


   protected void checkIfEnableOK() {
      boolean enableOK = true;
      String errorMsg = null;

      // The name is checked before the password, so when both are empty only the missing-user
      // message is shown.
      if(textUserName.getText().length() == 0) {
         errorMsg = ChatString.getMessage("Dialog.Login.Missing.User");
         enableOK = false;
      } else if(textPassword.getText().length() == 0){
         errorMsg = ChatString.getMessage("Dialog.Login.Missing.Password");
         enableOK = false;
      }

      if(errorMsg != null) {
         super.setMessage(IMessageProvider.ERROR, errorMsg); 
      } else {
         // When both fields hold text, the error message is cleared.
         super.setMessage(IMessageProvider.NONE, null); 
      }

      super.getButton(IDialogConstants.OK_ID).setEnabled(enableOK);
   }


   public Point getPreferredSize() {
      return preferredSize;
   }
}
