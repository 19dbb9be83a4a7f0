package com.melvomex.ui.controls.internal.wizard.connect;

import com.melvomex.ui.controls.internal.actions.ConnectToQueueManagerAction;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssDataModel;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard that connects to a queue manager: an introduction page, then a page for the connection
 * details. On Finish it connects, lets the plug-in veto the connection (when the plug-in is an
 * IConnectVetoQueueManager) and, if asked, keeps the details as the default connection of the
 * application.
 */
public class ConnectToQmgrWizard extends Wizard
{
    private final AbstractGssPlugin plugin;
    private final String introDesc;
    private final String introInfo1;
    private final String introInfo2;
    private final String pluginId;

    private WizardPage connectionPage = null;
    private Text textQmgr = null;
    private Text textHost = null;
    private Text textPort = null;
    private Text textChannel = null;
    private Text textUserid = null;
    private Text textPassword = null;
    private Button checkDefault = null;

    /** The connected queue manager, null until Finish succeeds */
    private GssQueueManager connectedGssQueueManager = null;

    /**
     * Constructor
     *
     * @param plugin     the application plug-in, asked for a veto when it is an IConnectVetoQueueManager
     * @param title      window and page title
     * @param introDesc  description of the introduction page
     * @param introInfo1 first paragraph of the introduction page
     * @param introInfo2 second paragraph of the introduction page
     * @param pageImage  image of the pages
     * @param pluginId   id of the application, whose default connection the wizard reads and sets
     */
    public ConnectToQmgrWizard(final AbstractGssPlugin plugin, final String title, final String introDesc,
                               final String introInfo1, final String introInfo2, final ImageDescriptor pageImage,
                               final String pluginId)
    {
        this.plugin = plugin;
        this.introDesc = introDesc;
        this.introInfo1 = introInfo1;
        this.introInfo2 = introInfo2;
        this.pluginId = pluginId;
        setWindowTitle(title);
        setDefaultPageImageDescriptor(pageImage);
    }

    /**
     * Add the introduction and connection pages.
     */
    @Override
    public void addPages()
    {
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "ConnectToQmgrWizard.addPages"); //$NON-NLS-1$
        final WizardPage intro = new WizardPage("intro") //$NON-NLS-1$
        {
            @Override
            public void createControl(final Composite parent)
            {
                final Composite comp = new Composite(parent, SWT.NONE);
                comp.setLayout(new GridLayout());
                for (final String info : new String[] {introInfo1, introInfo2})
                {
                    final Label label = new Label(comp, SWT.WRAP);
                    label.setText(info);
                    final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
                    gridData.widthHint = 400;
                    label.setLayoutData(gridData);
                }
                setControl(comp);
            }
        };
        intro.setTitle(getWindowTitle());
        intro.setDescription(introDesc);
        addPage(intro);

        connectionPage = new WizardPage("connection") //$NON-NLS-1$
        {
            @Override
            public void createControl(final Composite parent)
            {
                setControl(createConnectionControls(parent));
            }
        };
        connectionPage.setTitle(getWindowTitle());
        connectionPage.setDescription("Enter the details of the queue manager connection."); //$NON-NLS-1$
        addPage(connectionPage);
        t.out(1, "ConnectToQmgrWizard.addPages"); //$NON-NLS-1$
    }

    /**
     * Build the connection fields, filled in from the application's default connection.
     */
    private Composite createConnectionControls(final Composite parent)
    {
        final Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout(2, false));

        textQmgr = addField(comp, "Queue manager name:", SWT.NONE); //$NON-NLS-1$
        textHost = addField(comp, "Host name:", SWT.NONE); //$NON-NLS-1$
        textPort = addField(comp, "Port:", SWT.NONE); //$NON-NLS-1$
        textChannel = addField(comp, "Channel:", SWT.NONE); //$NON-NLS-1$
        textUserid = addField(comp, "User id:", SWT.NONE); //$NON-NLS-1$
        textPassword = addField(comp, "Password:", SWT.PASSWORD); //$NON-NLS-1$

        checkDefault = new Button(comp, SWT.CHECK);
        checkDefault.setText("Use as the default connection of this application"); //$NON-NLS-1$
        final GridData gridData = new GridData();
        gridData.horizontalSpan = 2;
        checkDefault.setLayoutData(gridData);

        final GssQueueManagerConnection conn = GssDataModel.getDefaultConnectionApp(pluginId);
        if (conn != null)
        {
            textQmgr.setText(valueOf(conn.getQueueManagerName()));
            textHost.setText(valueOf(conn.getHostName()));
            textPort.setText(String.valueOf(conn.getPort()));
            textChannel.setText(valueOf(conn.getChannel()));
            textUserid.setText(valueOf(conn.getUserid()));
            textPassword.setText(valueOf(conn.getPassword()));
            checkDefault.setSelection(true);
        }
        else
        {
            textPort.setText(GssDataModel.DEFAULT_PORT);
            textChannel.setText("SYSTEM.DEF.SVRCONN"); //$NON-NLS-1$
        }

        for (final Text text : new Text[] {textQmgr, textHost, textPort, textChannel})
            text.addModifyListener(new ModifyListener()
            {
                @Override
                public void modifyText(final ModifyEvent e)
                {
                    connectionPage.setErrorMessage(validate());
                }
            });
        connectionPage.setPageComplete(validate() == null);
        return comp;
    }

    /**
     * Check the connection fields and set whether the page is complete.
     *
     * @return the error, null when the fields are valid
     */
    private String validate()
    {
        String error = null;
        if (textQmgr.getText().trim().isEmpty())
            error = "Enter the queue manager name."; //$NON-NLS-1$
        else if (textHost.getText().trim().isEmpty())
            error = "Enter the host name."; //$NON-NLS-1$
        else if (getPort() < 1 || getPort() > 65535)
            error = "Enter a port number from 1 to 65535."; //$NON-NLS-1$
        else if (textChannel.getText().trim().isEmpty())
            error = "Enter the channel name."; //$NON-NLS-1$

        connectionPage.setPageComplete(error == null);
        return error;
    }

    /**
     * Connect to the queue manager, ask the veto and keep the default connection.
     *
     * @return true when connected, false to stay in the wizard
     */
    @Override
    public boolean performFinish()
    {
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "ConnectToQmgrWizard.performFinish"); //$NON-NLS-1$

        final GssQueueManagerConnection conn = new GssQueueManagerConnection(textQmgr.getText().trim(),
                                                                             textHost.getText().trim(), getPort(),
                                                                             textChannel.getText().trim(),
                                                                             textUserid.getText().trim());
        conn.setPassword(textPassword.getText());

        final GssQueueManager qm = ConnectToQueueManagerAction.connect(t, conn, getShell(), getWindowTitle());
        if (qm == null)
        {
            t.out(1, "ConnectToQmgrWizard.performFinish"); //$NON-NLS-1$
            return false;
        }

        if (plugin instanceof IConnectVetoQueueManager
            && !((IConnectVetoQueueManager) plugin).allowConnection(t, qm, getShell()))
        {
            if (GssTrace.isTracing)
                t.info(1, "ConnectToQmgrWizard.performFinish", 300, "Connection vetoed: " + conn.getQueueManagerName()); //$NON-NLS-1$ //$NON-NLS-2$
            qm.close(t);
            t.out(1, "ConnectToQmgrWizard.performFinish"); //$NON-NLS-1$
            return false;
        }

        GssDataModel.setDefaultConnectionApp(pluginId, checkDefault.getSelection() ? conn : null);
        connectedGssQueueManager = qm;

        t.out(1, "ConnectToQmgrWizard.performFinish"); //$NON-NLS-1$
        return true;
    }

    /**
     * Return the queue manager connected by the wizard
     *
     * @return the queue manager, null when cancelled, failed or vetoed
     */
    public GssQueueManager getConnectedGssQueueManager()
    {
        return connectedGssQueueManager;
    }

    private static Text addField(final Composite comp, final String label, final int style)
    {
        new Label(comp, SWT.NONE).setText(label);
        final Text text = new Text(comp, SWT.BORDER | style);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }

    private int getPort()
    {
        try
        {
            return Integer.parseInt(textPort.getText().trim());
        }
        catch (final NumberFormatException e)
        {
            return -1;
        }
    }

    private static String valueOf(final String value)
    {
        return (value == null) ? "" : value; //$NON-NLS-1$
    }
} // ConnectToQmgrWizard
