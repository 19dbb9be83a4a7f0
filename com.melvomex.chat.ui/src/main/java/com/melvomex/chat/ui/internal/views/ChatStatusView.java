/*
 * Shows a two-column name/status table for one chat queue manager and refreshes it from status
 * snapshots. Subclasses supply the row count, display order, row names, value extraction and help
 * id, and createPartControl builds the table from these and registers the view as a part listener.
 * On activation a ChatStatusManager is created once, with this view as its listener, and each
 * monitorStatus callback queues a UI update that only applies while partOpened has marked the view
 * open. If no queue manager was set before activation, the view becomes an orphan: rows show
 * "unknown", it registers with ChatViewManager and an error dialog opens.
 */
package com.melvomex.chat.ui.internal.views;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.ui.controls.internal.base.UiIcons;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.monitor.ChatStatusManager;
import com.melvomex.utils.internal.wmq.monitor.GssStatus;
import com.melvomex.utils.internal.wmq.monitor.GssStatusSnapshot;
import com.melvomex.utils.internal.wmq.monitor.IGssStatusListener;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Common chat status view class showing a name/status table.
 *
 */
public abstract class ChatStatusView extends ViewPart implements IPartListener2, IGssStatusListener
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Soft Works 2010, 2013";

	public static final String ID = "com.melvomex.chat.status.view";

	/**
	 * Passed as the interval argument when the ChatStatusManager is created in partActivated.
	 */
	private static final int STATUS_INTERVAL = 5;

	private UiChatQueueManager uiChatQueueManager = null;
	private ChatStatusManager chatStatusManager = null;
	private Table table = null;
	private TableColumn[] tableColumns = null;
	/**
	 * One item per display position; item i shows the row whose id is itemOrder[i].
	 */
	private TableItem[] tableItems = null;
	private Label labelStatusBar = null;
	/**
	 * Set by partOpened and cleared by partClosed; snapshot updates that arrive while it is false
	 * are discarded.
	 */
	private boolean viewOpen = false;
	private int rows = 0;
	private final static int COLUMNS = 2;
	/**
	 * Maps each display position to the row id passed to getRowName and getRowValue.
	 */
	private int[] itemOrder = null;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Becomes true on the first activation without a queue manager, so the error dialog and orphan
	 * registration happen once, and dispose then reports the orphan inactive.
	 */
	private boolean orphan = false;

	/**
	 * Must run before the view is activated, or no status manager is created; a null argument
	 * throws here, and the name is appended to the part name, e.g. "Status" becomes "Status -
	 * QM1".
	 */
	public void setUiChatQueueManager(UiChatQueueManager uiChatQmgr)
	{
		this.uiChatQueueManager = uiChatQmgr;
		setPartName(getPartName() + " - " + uiChatQmgr.getName());
	}

	public void createPartControl(Composite parent)
	{
		// Set the image for view title
		setTitleImage(UiIcons.get("com.melvomex.magnifying.glass"));

		rows = getNumberOfRows();
		// Copies only the first getNumberOfRows() entries, so getItemOrder() must return at least
		// that many or the loop goes out of bounds; getItemOrder() is called again on each pass.
		itemOrder = new int[getNumberOfRows()];
		for (int i = 0; i < itemOrder.length; ++i)
		{
			itemOrder[i] = getItemOrder()[i];
		}

		// Three-column grid in which empty labels pad the edges, leaving the table and status bar
		// in the middle column.
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		comp.setLayout(gridLayout);

		Label label = new Label(comp, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);

		label = new Label(comp, SWT.NONE);
		gridData = new GridData();
		label.setLayoutData(gridData);

		table = new Table(comp, SWT.BORDER);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		gridData = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gridData);

		tableColumns = new TableColumn[COLUMNS];

		for (int i = 0; i < COLUMNS; ++i)
		{
			tableColumns[i] = new TableColumn(table, SWT.NONE);
		}

		tableColumns[0].setText(ChatString.getMessage("Status.View.Column.Name"));
		tableColumns[1].setText(ChatString.getMessage("Status.View.Column.Status"));

		// Items are created up front, so later updates only change their text, image and data.
		tableItems = new TableItem[rows];
		for (int i = 0; i < rows; ++i)
		{
			tableItems[i] = new TableItem(table, SWT.NONE);
		}

		// Keeps both columns at half the table width whenever the table is resized.
		table.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				resizeTableColumns();
			}
		});

		setRowNames();

		label = new Label(comp, SWT.NONE);
		gridData = new GridData();
		label.setLayoutData(gridData);

		label = new Label(comp, SWT.NONE);
		gridData = new GridData();
		label.setLayoutData(gridData);

		labelStatusBar = new Label(comp, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		labelStatusBar.setLayoutData(gridData);

		label = new Label(comp, SWT.NONE);
		gridData = new GridData();
		label.setLayoutData(gridData);

		label = new Label(comp, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);

		// Registered here and removed in partClosed or dispose.
		IWorkbenchPage page = getSite().getPage();
		if (page != null)
		{
			page.addPartListener(this);
		}

		String helpId = getHelpId();
		if (helpId != null && helpId.length() > 0)
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, helpId);
		}
	}

	/**
	 * Resize grid's table columns
	 */
	protected void resizeTableColumns()
	{
		// Splits the width left after the vertical scrollbar evenly; for example, a 410-pixel
		// table with a 10-pixel bar gives two 200-pixel columns.
		Point size = table.getSize();
		int barWidth = table.getVerticalBar().getSize().x;
		Double width = ((size.x - barWidth) * 0.5);
		tableColumns[0].setWidth((width.intValue()));
		width = ((size.x - barWidth) * 0.5);
		tableColumns[1].setWidth((width.intValue()));
	}

	public void setFocus()
	{
		table.setFocus();
	}

	/**
	 * Only writes trace entries and does not release anything.
	 */
	public void closing(GssTrace t)
	{
		final String METHOD_NAME = "ChatStatusView.closing";
		t.in(1, METHOD_NAME);
		if (GssTrace.isTracing)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Closing Status view: ").append(getPartName());
			t.info(1, METHOD_NAME, 300, sb.toString());
		}
		t.out(1, METHOD_NAME);
	}

	@Override
	public void dispose()
	{
		GssTrace t = GssTrace.getDefault();
		final String METHOD_NAME = "ChatStatusView.dispose";
		t.in(1, METHOD_NAME);
		if (GssTrace.isTracing)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Disposing Status view: ").append(getPartName());
			t.info(1, METHOD_NAME, 300, sb.toString());
		}
		// Closing the manager here stops further snapshots from reaching monitorStatus.
		if (chatStatusManager != null)
		{
			chatStatusManager.close(t);
		}

		if (uiChatQueueManager != null)
		{
			uiChatQueueManager.getViewManager().statusViewInactive();
		}
		
		if (orphan)
		{
			ChatViewManager.orphanStatusViewInactive();
		}

		// Uses the workbench's active page, not the site page used for registration in
		// createPartControl.
		IWorkbenchPage page = AbstractGssPlugin.getActivePage();
		if (page != null)
		{
			page.removePartListener(this);
		}
		super.dispose();
		t.out(1, METHOD_NAME);
	}

	public void partActivated(IWorkbenchPartReference partRef)
	{
		// Matches this view's own events by ID prefix and exact title, because the title carries
		// the queue manager name appended in setUiChatQueueManager.
		if (partRef.getId().startsWith(ChatStatusView.ID) && partRef.getTitle().compareTo(getTitle()) == 0)
		{
			GssTrace t = GssTrace.getDefault();
			// The manager is created lazily on the first matching activation and reused
			// afterwards.
			if (chatStatusManager == null)
			{
				if (uiChatQueueManager != null)
				{
					chatStatusManager = new ChatStatusManager(t, uiChatQueueManager.getChatQueueManager(), this, STATUS_INTERVAL);
				}
			}
			if (uiChatQueueManager != null)
			{
				uiChatQueueManager.getViewManager().statusViewActive(this);
			}
			else
			{
				// Runs once per view; later activations of an orphan do nothing further.
				if (!orphan)
				{
					orphan = true;
					showRowValuesUnknown();
					ChatViewManager.orphanStatusViewActive(this);
					GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), true, new Runnable()
					{
						public void run()
						{
							// display an error message
							GssMessageDialog.openError(ChatUiActivator.getShell(), "Example Soft Works Chat", ChatSystemMessage.getMessage("GSS3033"));
						}
					});
				}
			}
		}
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef)
	{
	}

	public void partClosed(IWorkbenchPartReference partRef)
	{
		if (partRef.getId().startsWith(ChatStatusView.ID) && partRef.getTitle().compareTo(getTitle()) == 0)
		{
			viewOpen = false;
			IWorkbenchPage page = partRef.getPage();
			if (page != null)
			{
				page.removePartListener(this);
			}
		}
	}

	public void partDeactivated(IWorkbenchPartReference partRef)
	{
	}

	public void partHidden(IWorkbenchPartReference partRef)
	{
	}

	public void partInputChanged(IWorkbenchPartReference partRef)
	{
	}

	public void partOpened(IWorkbenchPartReference partRef)
	{
		if (partRef.getId().startsWith(ChatStatusView.ID) && partRef.getTitle().compareTo(getTitle()) == 0)
		{
			viewOpen = true;
		}
	}

	public void partVisible(IWorkbenchPartReference partRef)
	{
	}

	public void monitorEnded(GssQueueManager gssQueueManager)
	{
	}

	public void monitorStarted(GssQueueManager gssQueueManager)
	{
	}

	/**
	 * The callback may arrive off the UI thread, so the update is posted with asyncExec; if the
	 * shell or display is null or disposed, the snapshot is dropped.
	 */
	public void monitorStatus(GssQueueManager gssQueueManager, GssStatusSnapshot gssStatusSnapshot)
	{
		final GssStatusSnapshot snapshot = gssStatusSnapshot;
		Shell shell = ChatUiActivator.getShell();
		if (shell != null && !shell.isDisposed())
		{
			Display display = shell.getDisplay();
			if (display != null && !display.isDisposed())
			{
				display.asyncExec(new Runnable()
				{
					public void run()
					{
						if (viewOpen)
						{
							showRowValues(snapshot);
						}
					}
				});
			}
		}
	}

	/**
	 * For each position, a value that maps to an icon is shown as that icon with empty text, and
	 * any other value is shown as plain text. The raw string is always stored as item data so
	 * copyToClipboard can recover it.
	 */
	private void showRowValues(GssStatusSnapshot gssStatusSnapshot)
	{
		for (int i = 0; i < itemOrder.length; ++i)
		{
			String s = getRowValue(gssStatusSnapshot, itemOrder[i]);
			
			Image image = getStatusTextIcon(s);
			if (image != null)
			{
				tableItems[i].setImage(1, image);
				tableItems[i].setText(1, "");
			}
			else
			{
				tableItems[i].setImage(1, null);
				tableItems[i].setText(1, s);
			}
			tableItems[i].setData(s);
		}
		// Stamps the status bar with the local time of this refresh in HH:mm:ss.
		labelStatusBar.setText(ChatString.getMessage("Status.View.Last.Updated", dateFormat.format(new Date())));
	}
	
	/**
	 * Used for orphan views, where no snapshots will arrive; it sets the text and data of every
	 * row to "unknown" and timestamps the status bar.
	 */
	private void showRowValuesUnknown()
	{
		for (int i = 0; i < itemOrder.length; ++i)
		{
			tableItems[i].setText(1, "unknown");
			tableItems[i].setData("unknown");
		}
		labelStatusBar.setText(ChatString.getMessage("Status.View.Last.Updated", dateFormat.format(new Date())));
	}

	/**
	 * Row names are written once at creation; only column 1 changes afterwards.
	 */
	private void setRowNames()
	{
		for (int i = 0; i < itemOrder.length; ++i)
		{
			tableItems[i].setText(0, getRowName(itemOrder[i]));
		}
	}

	/**
	 * Builds one name=value line per row, such as "Connection=active". Values come from the item
	 * data, which holds the status string even when only an icon is shown. Column 1 text is the
	 * fallback when no data is set.
	 */
	public void copyToClipboard()
	{
		Clipboard cb = new Clipboard(ChatUiActivator.getShell().getDisplay());

		// get the names
		String[] name = new String[itemOrder.length];
		for (int i = 0; i < itemOrder.length; ++i)
		{
			name[i] = tableItems[i].getText(0);
		}

		// get the values
		String[] value = new String[itemOrder.length];
		for (int i = 0; i < itemOrder.length; ++i)
		{
			Object data = tableItems[i].getData();
			value[i] = (data != null) ? (String) data : tableItems[i].getText(1);
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < itemOrder.length; ++i)
		{
			sb.append(name[i]).append("=").append(value[i]).append(GssCommon.LINE_SEPARATOR);
		}
		String textData = sb.toString();

		// Empty only when there are no rows, in which case the clipboard is left unchanged.
		if (textData.length() > 0)
		{
			TextTransfer textTransfer = TextTransfer.getInstance();
			cb.setContents(new Object[] { textData }, new Transfer[] { textTransfer });
		}
		// Disposes the clipboard on both paths, since a new one is created on each call.
		cb.dispose();
	}

	/**
	 * Maps known status strings to tick, cross or question-mark icons; any other string returns
	 * null, so the caller shows the text instead.
	 */
	private Image getStatusTextIcon(String s)
	{
		if ("active".equals(s))
		{
			return UiIcons.get("com.melvomex.tick");
		}
		else if ("inactive".equals(s))
		{
			return UiIcons.get("com.melvomex.cross");
		}
		else if ("unknown".equals(s))
		{
			return UiIcons.get("com.melvomex.question.mark");
		}
		else if ("does not exist".equals(s))
		{
			return UiIcons.get("com.melvomex.cross");
		}
		else if ("exists".equals(s))
		{
			return UiIcons.get("com.melvomex.tick");
		}
		else if (GssStatus.STATUS_TRUE.equals(s))
		{
			return UiIcons.get("com.melvomex.tick");
		}
		else if (GssStatus.STATUS_FALSE.equals(s))
		{
			return UiIcons.get("com.melvomex.cross");
		}
		return null;
	}

	/**
	 * Receives a row id taken from itemOrder, not a display position.
	 */
	abstract public String getRowValue(GssStatusSnapshot gssStatusSnapshot, int id);

	abstract public String getRowName(int row);

	abstract public int getNumberOfRows();

	/**
	 * Must hold at least getNumberOfRows() ids; createPartControl copies only that many.
	 */
	abstract public int[] getItemOrder();

	abstract public String getHelpId();
}
