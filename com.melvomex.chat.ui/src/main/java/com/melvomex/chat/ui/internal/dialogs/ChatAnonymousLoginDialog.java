package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.utils.ChatUtils;
import com.melvomex.ui.controls.internal.extensions.GssDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Text;

/**
 * This dialog lets the user log in to chat. On the server side the user can log in
 * either as the chat administrator or as an anonymous user; on the client side only
 * as an anonymous user.
 */
public class ChatAnonymousLoginDialog extends GssDialog
{
    public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";
    /**
     * These values are what getLoginType returns. LOGIN_TYPE_CLIENT_USER is set only when the
     * dialog is built for a client login.
     */
    public static final int LOGIN_TYPE_SERVER_ADMIN = 0;
    public static final int LOGIN_TYPE_SERVER_USER = 1;
    public static final int LOGIN_TYPE_CLIENT_USER = 2;
    private UiChatQueueManager uiChatQueueManager = null;
    private Text textUserNameAdmin = null;
    private Text textUserNameUser = null;
    private Text textPassword = null;
    private String userName = null;
    private String password = null;
    private String defaultUserName = null;
    private Point preferredSize = null;
    private boolean isServerLogin = false;
    private Button radioAdmin = null;
    private Button radioUser = null;
    private int loginType = LOGIN_TYPE_SERVER_ADMIN;
    private Composite compStack = null;
    private StackLayout stackLayout = null;
    private Composite compAdmin = null;
    private Composite compUser = null;
    /**
     * buttonIds and buttonNames are parallel arrays and must stay the same length and order. Index
     * 0 is OK and index 1 is Cancel.
     */
    private static final int[] buttonIds =
    {
        IDialogConstants.OK_ID,
        IDialogConstants.CANCEL_ID,
    };
    private static final String[] buttonNames =
    {
        IDialogConstants.OK_LABEL,
        IDialogConstants.CANCEL_LABEL,
    };

    /**
     * Constructor requiring the shell where the dialog is to be referenced to and
     * the queue manager that this dialog is for.
     *
     * @param shell - the shell parent reference
     * @param uiChatQmgr - the chat queue manager in use
     * @param defUserName - a default user name, if not null will be displayed as a default entry
     * @param isServer - true means that this is a server side login, false means client side login
     */
    public ChatAnonymousLoginDialog(Shell shell, UiChatQueueManager uiChatQmgr, String defUserName, boolean isServer)
    {
        super(shell);
        uiChatQueueManager = uiChatQmgr;
        defaultUserName = defUserName;
        isServerLogin = isServer;
    }

    /**
     * Default method for creation of the dialog's content area.
     *
     * @param comp - the top composite container built by the GssDialog.
     */
    public void createContent(Composite comp)
    {
        // Server logins keep the default LOGIN_TYPE_SERVER_ADMIN, so the admin page is shown
        // first. Client logins switch to LOGIN_TYPE_CLIENT_USER before any widgets exist.
        if (isServerLogin)
        {
            createContentServer(comp);
        }
        else
        {
            // This must be set before the client content is built. On the client side
            // textUserNameAdmin and textPassword are never created, so every later loginType check
            // must take the user branch.
            loginType = LOGIN_TYPE_CLIENT_USER;
            createContentClient(comp);
        }
        // Packing here fixes the size that getPreferredSize returns. It stays null until
        // createContent has run.
        comp.pack();
        preferredSize = comp.getSize();
    }

    private void createContentServer(Composite comp)
    {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;
        comp.setLayout(gridLayout);
        // Labels with no text that span both columns act as blank lines between groups.
        Label label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.Info1"));
        GridData gridData;
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(comp, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        // This label spans two rows, so the two radio buttons stack one above the other in the
        // second column.
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.As.Type"));
        gridData = new GridData();
        gridData.verticalSpan = 2;
        gridData.verticalAlignment = GridData.BEGINNING;
        label.setLayoutData(gridData);
        radioAdmin = new Button(comp, SWT.RADIO);
        radioAdmin.setText(ChatString.getMessage("Dialog.Login.Anon.As.ChatAdmin"));
        gridData = new GridData();
        radioAdmin.setLayoutData(gridData);
        // Switching pages also moves the focus and re-checks the OK button, because the two pages
        // validate different fields.
        radioAdmin.addSelectionListener
        (
            new SelectionAdapter()
            {
                public void widgetSelected (SelectionEvent e)
                {
                    adminLoginSelected();
                    dlgActivated();
                }
            }
        );
        radioUser = new Button(comp, SWT.RADIO);
        radioUser.setText(ChatString.getMessage("Dialog.Login.Anon.As.Anon"));
        gridData = new GridData();
        radioUser.setLayoutData(gridData);
        radioUser.addSelectionListener
        (
            new SelectionAdapter()
            {
                public void widgetSelected (SelectionEvent e)
                {
                    userLoginSelected();
                    dlgActivated();
                }
            }
        );
        label = new Label(comp, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        // Both pages are children of this stack, but only stackLayout.topControl is visible. A
        // StackLayout sizes itself to its largest child, so switching pages does not resize the
        // dialog.
        compStack = new Composite(comp, SWT.NONE);
        stackLayout = new StackLayout();
        compStack.setLayout(stackLayout);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        compStack.setLayoutData(gridData);
        compAdmin = new Composite(compStack, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;
        compAdmin.setLayout(gridLayout);
        label = new Label(compAdmin, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(compAdmin, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.As.User.Name"));
        gridData = new GridData();
        label.setLayoutData(gridData);
        textUserNameAdmin = new Text(compAdmin, SWT.BORDER);
        // A supplied default name makes the admin name read-only. dlgActivated then puts the focus
        // on the password field instead.
        if (defaultUserName != null)
        {
            textUserNameAdmin.setText(defaultUserName);
            textUserNameAdmin.setEditable(false);
        }
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        textUserNameAdmin.setLayoutData(gridData);
        // The listener is added after setText, so filling in the default name does not call
        // checkIfEnableOK while the dialog is being built.
        textUserNameAdmin.addModifyListener
        (
            new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    checkIfEnableOK();
                }
            }
        );
        label = new Label(compAdmin, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Password"));
        gridData = new GridData();
        label.setLayoutData(gridData);
        // The echo character masks the typed password on screen. getText still returns the real
        // characters.
        textPassword = new Text(compAdmin, SWT.BORDER);
        textPassword.setEchoChar('*');
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        textPassword.setLayoutData(gridData);
        textPassword.addModifyListener
        (
            new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    checkIfEnableOK();
                }
            }
        );
        label = new Label(compAdmin, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        compUser = new Composite(compStack, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;
        compUser.setLayout(gridLayout);
        label = new Label(compUser, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.Info2"));
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(compUser, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.Info3"));
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(compUser, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.Info4"));
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(compUser, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(compUser, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.User.Name"));
        gridData = new GridData();
        label.setLayoutData(gridData);
        textUserNameUser = new Text(compUser, SWT.BORDER);
        // "Chat_Admin" is not copied into the anonymous name field, because checkIfEnableOK
        // rejects that exact, case-sensitive name and OK would start disabled.
        if (defaultUserName != null && defaultUserName.compareTo("Chat_Admin") != 0)
        {
            textUserNameUser.setText(defaultUserName);
        }
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        textUserNameUser.setLayoutData(gridData);
        textUserNameUser.addModifyListener
        (
            new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    checkIfEnableOK();
                }
            }
        );
        label = new Label(compUser, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        // loginType still holds its field default here, so the admin radio starts selected.
        // Calling setSelection does not fire the selection listeners, so the page switch must be
        // called directly to set topControl.
        if (loginType == LOGIN_TYPE_SERVER_ADMIN)
        {
            radioAdmin.setSelection(true);
            radioUser.setSelection(false);
            adminLoginSelected();
        }
        else
        {
            radioAdmin.setSelection(false);
            radioUser.setSelection(true);
            userLoginSelected();
        }
    }

    /**
     * layout() is needed after changing topControl. Without it the stack keeps showing the
     * previously laid out page.
     */
    private void adminLoginSelected()
    {
        loginType = LOGIN_TYPE_SERVER_ADMIN;
        stackLayout.topControl = compAdmin;
        compStack.layout();
    }

    private void userLoginSelected()
    {
        loginType = LOGIN_TYPE_SERVER_USER;
        stackLayout.topControl = compUser;
        compStack.layout();
    }

    private void createContentClient(Composite comp)
    {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;
        comp.setLayout(gridLayout);
        Label label = new Label(comp, SWT.NONE);
        GridData gridData;
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.Info1"));
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.Info2"));
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.Info3"));
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.Info4"));
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(comp, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Login.Anon.User.Name"));
        gridData = new GridData();
        label.setLayoutData(gridData);
        textUserNameUser = new Text(comp, SWT.BORDER);
        if (defaultUserName != null)
        {
            textUserNameUser.setText(defaultUserName);
        }
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        textUserNameUser.setLayoutData(gridData);
        textUserNameUser.addModifyListener
        (
            new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    checkIfEnableOK();
                }
            }
        );
        label = new Label(comp, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
    }

    /**
     * Default method called when the dialog has been activated and is ready for user interaction.
     */
    public void dlgActivated()
    {
        // The focus goes to the first field the user can edit on the current page. selectAll lets
        // a default value be typed over at once.
        if (loginType == LOGIN_TYPE_SERVER_ADMIN)
        {
            if (textUserNameAdmin.getEditable())
            {
                textUserNameAdmin.setFocus();
                textUserNameAdmin.selectAll();
            }
            else
            {
                textPassword.setFocus();
                textPassword.selectAll();
            }
        }
        else
        {
            textUserNameUser.setFocus();
            textUserNameUser.selectAll();
        }
        // Validation runs last, so the OK state and error message always match the page that is
        // now visible.
        checkIfEnableOK();
    }

    /**
     * Default method called when a button has been pressed in the dialog.
     *
     * @param id - the id value for the button the user pressed, will be either
     * IDialogConstants.OK_ID or IDialogConstants.CANCEL_ID
     */
    public void dlgButtonPressed(int id)
    {
        if (id == IDialogConstants.OK_ID)
        {
            // The password is captured only for an admin login on the server side. For every other
            // login type it stays null.
            if (isServerLogin && loginType == LOGIN_TYPE_SERVER_ADMIN)
            {
                userName = textUserNameAdmin.getText();
                password = textPassword.getText();
            }
            else
            {
                userName = textUserNameUser.getText();
            }
            // Both values are copied into fields before okPressed, so callers read them through
            // getUserName and getPassword after the dialog returns. Both stay null on cancel.
            super.okPressed();
        }
        else
        {
            super.cancelPressed();
        }
    }

    /**
     * Returns the ids of the buttons shown in the dialog.
     * <br/>
     * The array of integers must be in the same order as the list returned in the method
     * getButtonNames.
     *
     * @return an array of integers specifying the button id's to use, will be either IDialogConstants.OK_ID
     * or IDialogConstants.CANCEL_ID, in the same order as the list of button names
     * @see #getButtonNames()
     * @see org.eclipse.jface.dialogs.IDialogConstants
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonNames
     */
    public int[] getButtonIds()
    {
        return buttonIds;
    }

    /**
     * Returns a list of button names that are to show up as buttons in the dialog.  The list of
     * strings has the same number of entries as the list of button id's.
     *
     * @return an array of strings specifying the button names to use, will be either
     * IDialogConstants.OK_LABEL or IDialogConstants.CANCEL_LABEL
     * @see #getButtonIds()
     * @see org.eclipse.jface.dialogs.IDialogConstants
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonIds
     */
    public String[] getButtonNames()
    {
        return buttonNames;
    }

    /**
     * Defines which button out of the list provided is to be the default button.
     * This corresponds to an index into the list of buttons provided.
     *
     * @return an integer specifying which of the defined buttons is to be the default
     * button, here the OK button.
     * @see org.eclipse.jface.dialogs.IDialogConstants
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDefaultButtonIndex
     */
    public int getDefaultButtonIndex()
    {
        // Index 0 in buttonIds is IDialogConstants.OK_ID, so Enter confirms the login.
        return 0;
    }

    /**
     * Defines a help id to use for this dialog.
     *
     * @return a string specifying the id for the help system to use to identify
     * this dialog window.
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogHelpId
     */
    public String getDialogHelpId()
    {
        return "com.melvomex.chat.ui.Dialog_AnonymousUserLogin";
    }

    /**
     * Defines an image resource to use for this dialog.
     *
     * @return an Image object specifying the image to use for this dialog.
     * @see org.eclipse.swt.graphics.Image
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogImage
     */
    public Image getDialogImage()
    {
        return ChatUiIcons.get("com.melvomex.chat.icon.grail.16");
    }

    /**
     * Defines the title for this dialog.
     *
     * @return a string specifying the title to use for this dialog
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogTitle
     */
    public String getDialogTitle()
    {
        // The title is formatted with the queue manager's toString, so uiChatQueueManager must not
        // be null.
        return ChatString.getMessage("Dialog.Login.Title", uiChatQueueManager.toString());
    }

    /**
     * Returns the user name that was entered when the OK button was pressed.
     *
     * @return a string object specifying the user name to use, null means the
     * OK button was not pressed.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Returns the password that was entered when the OK button was pressed
     * for a server administrator login.
     *
     * @return a string object specifying the password to use, null means no
     * administrator login was confirmed.
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Validates the entries for the current login type, shows an error message
     * for the first problem found and enables the OK button only when all is valid.
     */
    protected void checkIfEnableOK()
    {
        // Only the first problem is reported. For an admin login the name is checked before the
        // password, and the admin name is not checked by ChatUtils.isValidName.
        boolean enableOK = true;
        String errorMsg = null;
        if (loginType == LOGIN_TYPE_SERVER_ADMIN)
        {
            String name = textUserNameAdmin.getText();
            if (name.length() == 0)
            {
                errorMsg = ChatString.getMessage("Dialog.Login.Missing.User");
                enableOK = false;
            }
            else
            {
                String pword = textPassword.getText();
                if (pword.length() == 0)
                {
                    errorMsg = ChatString.getMessage("Dialog.Login.Missing.Password");
                    enableOK = false;
                }
            }
        }
        else
        {
            String name = textUserNameUser.getText();
            if (name.length() == 0)
            {
                errorMsg = ChatString.getMessage("Dialog.Login.Missing.User");
                enableOK = false;
            }
            else if (name.compareTo("Chat_Admin") == 0)
            {
                errorMsg = ChatString.getMessage("Dialog.Login.Anon.Invalid.Name");
                enableOK = false;
            }
            else if (!ChatUtils.isValidName(name))
            {
                errorMsg = ChatString.getMessage("Dialog.Edit.User.Invalid.Name");
                enableOK = false;
            }
        }
        // A null message clears any earlier error once every entry is valid again.
        if (errorMsg != null)
        {
            super.setMessage(IMessageProvider.ERROR, errorMsg);
        }
        else
        {
            super.setMessage(IMessageProvider.NONE, null);
        }
        // The OK button is looked up on every call, so this must only run once the dialog's
        // buttons exist.
        super.getButton(IDialogConstants.OK_ID).setEnabled(enableOK);
    }

    /**
     * Returns the size of the content area computed when the content was created.
     *
     * @return a Point object specifying the total size of the dialog
     * window for display
     */
    public Point getPreferredSize()
    {
        return preferredSize;
    }

    /**
     * Used to determine the type of login the user requested.
     *
     * @return one of the LOGIN_TYPE_* constants specified for this class.
     */
    public int getLoginType()
    {
        return loginType;
    }
}
