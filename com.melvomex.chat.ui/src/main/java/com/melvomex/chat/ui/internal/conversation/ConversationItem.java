/*
 * Builds one entry of a chat conversation as an SWT composite. Each entry gets a coloured header
 * bar, and message-type entries also get an expandable area that shows each message as a rounded
 * bubble under a small arrow or thought-bubble tip. The constructor reads the entry's type to pick
 * the header icon, text, alignment and whether a click on the header toggles the body, then
 * creates one bubble per message through showMessage. Colours live in static fields shared by all
 * items: the first item fetches them from ChatColourManager, and each item registers as a colour
 * listener so endColourUpdate can fetch and reapply them. The ConversationViewer is told through
 * itemResized whenever the item's height may change.
 */
package com.melvomex.chat.ui.internal.conversation;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.colour.ChatColourChangedEvent;
import com.melvomex.chat.ui.internal.colour.ChatColourManager;
import com.melvomex.chat.ui.internal.colour.IChatColourChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Each instance is tied to one ConversationEntry, which receives a reference back to the item, so
 * addNewMessage and the updateLabel methods can be reached through the entry. The item uses a
 * single-column GridLayout with the header above the optional expandable area.
 */
public class ConversationItem extends Composite implements IChatColourChangeListener
{
    public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

    /** The indent of the 'bubble' */
    private static final int BUBBLE_INDENT        = 25;

    /** The indent of the 'icon' */
    private static final int ICON_INDENT          = 25;

    /** The width of the 'icon' */
    private static final int ICON_WIDTH           = 16;

    /** The indent of the 'bubble' top arrow */
    private static final int ARROW_INDENT         = 6;

    /** The height of the 'bubble' top arrow */
    private static final int ARROW_HEIGHT         = 8;

    /** The width of the 'bubble' top arrow */
    private static final int ARROW_WIDTH          = 4;

    /** The colours for the gradient for Information */
    private static Color[]   colorsInfoBG         = new Color[2];

    /** The colours for the gradient for Warnings */
    private static Color[]   colorsWarnBG         = new Color[2];

    /** The colours for the gradient for Errors */
    private static Color[]   colorsErorBG         = new Color[2];

    /** The colours for the gradient for Inbound */
    private static Color[]   colorsRcvdBG         = new Color[2];

    /** The colours for the gradient for Outbound */
    private static Color[]   colorsSentBG         = new Color[2];

    /** The 'hand' cursor */
    private static Cursor    cursorHand           = null;

    /** Local copies of the colours */
    private static Color     colorInfoBG1         = null;

    /** Local copies of the colours */
    private static Color     colorInfoBG2         = null;

    /** Local copies of the colours */
    private static Color     colorInfoFG          = null;

    /** Local copies of the colours */
    private static Color     colorWarnBG1         = null;

    /** Local copies of the colours */
    private static Color     colorWarnBG2         = null;

    /** Local copies of the colours */
    private static Color     colorWarnFG          = null;

    /** Local copies of the colours */
    private static Color     colorErorBG1         = null;

    /** Local copies of the colours */
    private static Color     colorErorBG2         = null;

    /** Local copies of the colours */
    private static Color     colorErorFG          = null;

    /** Local copies of the colours */
    private static Color     colorRcvdBG1         = null;

    /** Local copies of the colours */
    private static Color     colorRcvdBG2         = null;

    /** Local copies of the colours */
    private static Color     colorRcvdFG          = null;

    /** Local copies of the colours */
    private static Color     colorSentBG1         = null;

    /** Local copies of the colours */
    private static Color     colorSentBG2         = null;

    /** Local copies of the colours */
    private static Color     colorSentFG          = null;

    /** Local copies of the colours */
    private static Color     colorMessageBG       = null;

    /** Local copies of the colours */
    private static Color     colorMessageFG       = null;

    /** The background colour for the filler */
    private static Color     colorBackground      = null;

    /** The header composite */
    private Composite        compHeader           = null;

    /** The expansion group */
    private Composite        compExpand           = null;

    /** Is the item expanded? */
    private boolean          isExpanded           = true;

    /** The conversation viewer */
    private ConversationViewer conversationViewer = null;

    /** The conversation entry */
    private ConversationEntry  conversationEntry  = null;

    /** The date format */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm");

    /** The edit part */
    private Text             textMsg              = null;

    /** The bar label */
    private CLabel           labelBarPad          = null;

    /** The bar label */
    private CLabel           labelBarIcon         = null;

    /** The bar label */
    private CLabel           labelBarText         = null;

    /** The bar label */
    private CLabel           labelBarTime         = null;

    /** The expandable controls */
    private ArrayList <Control> expandControls    = null;

    /** Can the viewer be expanded / contracted? */
    private boolean          isExpandContract     = true;

    /**
     * ConversationItem Constructor
     *
     * @param parent The parent control
     * @param style The style
     * @param viewer The conversation viewer
     * @param entry The conversation entry
     * @param isExpand Is the viewer expandable / contractable?
     */
    public ConversationItem(Composite parent,
                            int style,
                            ConversationViewer  viewer,
                            ConversationEntry   entry,
                            boolean             isExpand)
    {
        super(parent, style);
        // The viewer, entry and expand flag are stored before any child is built, because the
        // mouse listener and showMessage read these fields.
        this.conversationViewer = viewer;
        this.conversationEntry  = entry;
        this.isExpandContract   = isExpand;
        conversationEntry.setConversationItem(this);

        // Save this
        final ConversationItem item = this;
        // Holds every control of the expandable area so setControlColours can give them all the
        // bubble colours. It must exist before showMessage adds to it.
        expandControls = new ArrayList <Control> ();

        // System cursors are owned by the Display and must not be disposed, so each item can
        // overwrite the shared static field without any cleanup.
        cursorHand = getDisplay().getSystemCursor(SWT.CURSOR_HAND);

        // The colour cache is static, so only the first item built (while colorInfoBG1 is still
        // null) asks the colour manager. Later items reuse the same Color objects until
        // endColourUpdate reloads them.
        if (colorInfoBG1 == null)
        {
            getColoursFromColourManager();
        }

        // We want to do the background
        setBackgroundMode(SWT.INHERIT_DEFAULT);

        /**
         * Container for the header
         */
        GridLayout gridLayout = new GridLayout();
        // Zero margins and zero vertical spacing let the header bar sit directly on top of the
        // expandable area with no gap.
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        setLayoutData(gridData);

        /**
         * Header
         */
        compHeader = new Composite(this, SWT.BORDER);
        gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth       = 0;
        gridLayout.marginHeight      = 0;
        // The four columns hold pad, icon, text and time for left-aligned entries, or time, text,
        // icon and pad for received ones. Zero spacing lets the gradient run unbroken across the
        // labels.
        gridLayout.numColumns        = 4;
        compHeader.setLayout(gridLayout);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        compHeader.setLayoutData(gridData);

        // These three values are chosen per entry type below. swtDir decides which side the icon
        // and text sit on, and isExpandEntry decides whether the header responds to clicks.
        boolean isExpandEntry = false;
        int     swtDir        = 0;
        Image   image         = null;

        // Only received messages are mirrored to the right. Information, warning and error entries
        // use the standard dialog icons and never expand, while message entries use the sender's
        // image. An unknown type falls to the default and keeps isExpandEntry false.
        switch (entry.getEntryType())
        {
        case ConversationEntry.ENTRY_TYPE_INFORMATION: // Information
            swtDir        = SWT.LEFT;
            image         = Dialog.getImage(Dialog.DLG_IMG_MESSAGE_INFO);
            isExpandEntry = false;
            break;

        case ConversationEntry.ENTRY_TYPE_WARNING: // Warning
            swtDir        = SWT.LEFT;
            image         = Dialog.getImage(Dialog.DLG_IMG_MESSAGE_WARNING);
            isExpandEntry = false;
            break;

        case ConversationEntry.ENTRY_TYPE_ERROR: // Error
            swtDir        = SWT.LEFT;
            image         = Dialog.getImage(Dialog.DLG_IMG_MESSAGE_ERROR);
            isExpandEntry = false;
            break;

        case ConversationEntry.ENTRY_TYPE_RECEIVED_MESSAGE: // Received
            swtDir        = SWT.RIGHT;
            image         = entry.getSender().getLoggedInImage();
            isExpandEntry = true;
            break;

        case ConversationEntry.ENTRY_TYPE_SENT_MESSAGE: // Sent
        case ConversationEntry.ENTRY_TYPE_SENDING_MESSAGE: // Being written
            swtDir        = SWT.LEFT;
            image         = entry.getSender().getLoggedInImage();
            isExpandEntry = true;
            break;

        case ConversationEntry.ENTRY_TYPE_ENTER_MESSAGE: // Prompt
            swtDir        = SWT.LEFT;
            image         = entry.getSender().getLoggedInImage();
            isExpandEntry = true;
            break;

        default:
            swtDir        = SWT.LEFT;
            image         = Dialog.getImage(Dialog.DLG_IMG_MESSAGE_INFO);
            break;
        }

        String date = null;

        // The prompt for a new message has no time yet, so its time label is blank. Every other
        // entry shows its date as hours and minutes, for example 14:05.
        if (entry.getEntryType() == ConversationEntry.ENTRY_TYPE_ENTER_MESSAGE)
        {
            date = "";
        }
        else
        {
            date = DATE_FORMAT.format(entry.getDate());
        }

        // Stays null unless the entry can expand, and each label attaches it only under the same
        // isExpandEntry check, so null is never added as a listener.
        MouseListener mouseListener = null;

        // Expand / Contract?
        if (isExpandEntry == true)
        {
            // The hand cursor is the visual hint that the header can be clicked to expand or
            // collapse.
            compHeader.addMouseMoveListener(new MouseMoveListener()
            {
                public void mouseMove(MouseEvent e)
                {
                    compHeader.setCursor(cursorHand);
                }
            });

            mouseListener = new MouseListener()
            {
                public void mouseUp(MouseEvent e)
                {
                    // When the viewer turned expand/contract off, a click still gives the header
                    // focus through mouseDown but never toggles the body.
                    if (isExpandContract == true)
                    {
                        isExpanded = !isExpanded;
                        // compExpand is never null here, because only message-type entries get
                        // this listener and they always build it. Setting exclude together with
                        // visibility makes the GridLayout drop the collapsed area from its size.
                        // itemResized then lets the viewer lay out around the new height.
                        GridData data = (GridData) compExpand.getLayoutData();
                        data.exclude = !isExpanded;
                        compExpand.setVisible(isExpanded);
                        conversationViewer.itemResized(item);
                    }
                }

                public void mouseDoubleClick(MouseEvent e)
                {
                }

                public void mouseDown(MouseEvent e)
                {
                    // Pressing anywhere on the header moves focus to it, the same target that
                    // setFocus uses.
                    compHeader.setFocus();
                }
            };
            compHeader.addMouseListener(mouseListener);
        }

        // Left-aligned entries start the row with a pad label of ICON_INDENT (25) pixels and then
        // the icon. Received entries start with the time instead.
        if (swtDir == SWT.LEFT)
        {
            labelBarPad = new CLabel(compHeader, SWT.NONE);
            if (isExpandEntry == true)
            {
                labelBarPad.addMouseListener(mouseListener);
            }

            gridData = new GridData(GridData.FILL_VERTICAL);
            gridData.widthHint = ICON_INDENT;
            labelBarPad.setLayoutData(gridData);

            labelBarIcon = new CLabel(compHeader, SWT.NONE);
            if (isExpandEntry == true)
            {
                labelBarIcon.addMouseListener(mouseListener);
            }
            labelBarIcon.setImage(image);
            gridData = new GridData(GridData.FILL_VERTICAL);
            labelBarIcon.setLayoutData(gridData);
        }
        else
        {
            labelBarTime = new CLabel(compHeader, SWT.LEFT);
            if (isExpandEntry == true)
            {
                labelBarTime.addMouseListener(mouseListener);
            }
            // The two leading spaces keep the time off the bar's left edge, giving for example "
            // 14:05".
            labelBarTime.setText("  " + date);
            gridData = new GridData(GridData.FILL_VERTICAL);
            labelBarTime.setLayoutData(gridData);
        }

        // The text label takes swtDir as its style, so received messages are right-aligned and all
        // others are left-aligned next to their icon.
        labelBarText = new CLabel(compHeader, swtDir);
        if (isExpandEntry == true)
        {
            labelBarText.addMouseListener(mouseListener);
        }
        // Status entries show their first message directly in the header. The list must hold at
        // least one element or get(0) throws, and a null first message leaves the label blank.
        if ((   entry.getEntryType() == ConversationEntry.ENTRY_TYPE_INFORMATION)
            ||  entry.getEntryType() == ConversationEntry.ENTRY_TYPE_WARNING
            ||  entry.getEntryType() == ConversationEntry.ENTRY_TYPE_ERROR)
        {
            String msg       = entry.getMessages().get(0);
            if (msg != null)
            {
                labelBarText.setText(msg);
            }
        }
        else if (entry.getEntryType() == ConversationEntry.ENTRY_TYPE_ENTER_MESSAGE)
        {
            // Prompt, sending and remaining message entries each show a localized line built from
            // the sender's name, using the Prompt, Saying and Said keys respectively.
            labelBarText.setText(ChatString.getMessage("Chat.View.Item.User.Prompt",
                                                       entry.getSender().getName()));
        }
        else if (entry.getEntryType() == ConversationEntry.ENTRY_TYPE_SENDING_MESSAGE)
        {
            labelBarText.setText(ChatString.getMessage("Chat.View.Item.User.Saying",
                                                        entry.getSender().getName()));
        }
        else
        {
            labelBarText.setText(ChatString.getMessage("Chat.View.Item.User.Said",
                                                        entry.getSender().getName()));
        }
        // FILL_BOTH lets the text label take all spare width, so the pad, icon and time keep their
        // natural sizes.
        gridData = new GridData(GridData.FILL_BOTH);
        labelBarText.setLayoutData(gridData);

        // Mirrors the block above: received entries end with icon then pad, and all other entries
        // end with the time followed by two trailing spaces.
        if (swtDir == SWT.RIGHT)
        {
            labelBarIcon = new CLabel(compHeader, SWT.NONE);
            if (isExpandEntry == true)
            {
                labelBarIcon.addMouseListener(mouseListener);
            }
            labelBarIcon.setImage(image);
            gridData = new GridData(GridData.FILL_VERTICAL);
            labelBarIcon.setLayoutData(gridData);

            labelBarPad = new CLabel(compHeader, SWT.NONE);
            if (isExpandEntry == true)
            {
                labelBarPad.addMouseListener(mouseListener);
            }
            gridData = new GridData(GridData.FILL_VERTICAL);
            gridData.widthHint = ICON_INDENT;
            labelBarPad.setLayoutData(gridData);
        }
        else
        {
            labelBarTime = new CLabel(compHeader, SWT.LEFT);
            if (isExpandEntry == true)
            {
                labelBarTime.addMouseListener(mouseListener);
            }
            labelBarTime.setText(date + "  ");
            gridData = new GridData(GridData.FILL_VERTICAL);
            labelBarTime.setLayoutData(gridData);
        }

        // Information type messages have no expandable area
        if (   entry.getEntryType() != ConversationEntry.ENTRY_TYPE_INFORMATION
            && entry.getEntryType() != ConversationEntry.ENTRY_TYPE_WARNING
            && entry.getEntryType() != ConversationEntry.ENTRY_TYPE_ERROR)
        {
            /**
             * Expandable area
             */
            compExpand = new Composite(this, SWT.NONE);
            compExpand.setBackgroundMode(SWT.INHERIT_DEFAULT);
            gridLayout = new GridLayout();
            gridLayout.horizontalSpacing = 0;
            gridLayout.marginWidth       = 0;
            gridLayout.verticalSpacing   = 0;
            gridLayout.marginHeight      = 0;
            // Three columns: a fixed left spacer, the tip strip that fills the width, and a fixed
            // right spacer. Each message composite later spans all three.
            gridLayout.numColumns        = 3;
            compExpand.setLayout(gridLayout);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            compExpand.setLayoutData(gridData);

            // Read before setControlColours runs, so this is the area's default background. It is
            // stored statically and the paint methods fill with it to blank the corners outside
            // the bubble shapes.
            colorBackground = compExpand.getBackground();

            Label labelSpaceL = new Label(compExpand, SWT.NONE);
            gridData = new GridData();
            gridData.widthHint = ICON_INDENT;
            gridData.heightHint = ARROW_HEIGHT;
            // Both spacers are ICON_INDENT (25) wide and ARROW_HEIGHT (8) tall, which sets the
            // height of the tip row and keeps the tip away from the sides.
            labelSpaceL.setLayoutData(gridData);

            // Copied into a final local so the anonymous paint listeners can read it.
            final int offsetDirection = swtDir;

            // The prompt entry gets a thought-bubble tip drawn by paintBubblesBubbleTop, and every
            // other message entry gets an arrow tip. Both are drawn 14 pixels in from the side
            // given by swtDir.
            if (entry.getEntryType() == ConversationEntry.ENTRY_TYPE_ENTER_MESSAGE)
            {
                final Composite compBubbles = new Composite(compExpand, SWT.NONE);
                compBubbles.setBackgroundMode(SWT.INHERIT_DEFAULT);
                gridData = new GridData(GridData.FILL_HORIZONTAL);
                gridData.heightHint = ARROW_HEIGHT;
                compBubbles.setLayoutData(gridData);

                compBubbles.addPaintListener(new PaintListener()
                {
                    public void paintControl(PaintEvent e)
                    {
                        paintBubblesBubbleTop(compBubbles, e.gc, 14, offsetDirection);
                    }
                });

                // Save this
                expandControls.add(compBubbles);
            }
            else
            {
                final Composite compArrow = new Composite(compExpand, SWT.NONE);
                compArrow.setBackgroundMode(SWT.INHERIT_DEFAULT);
                gridData = new GridData(GridData.FILL_HORIZONTAL);
                gridData.heightHint = ARROW_HEIGHT;
                compArrow.setLayoutData(gridData);

                compArrow.addPaintListener(new PaintListener()
                {
                    public void paintControl(PaintEvent e)
                    {
                        paintArrowBubbleTop(compArrow, e.gc, 14, offsetDirection);
                    }
                });

                // Save this
                expandControls.add(compArrow);
            }

            Label labelSpaceR = new Label(compExpand, SWT.NONE);
            gridData = new GridData();
            gridData.widthHint = ICON_INDENT;
            gridData.heightHint = ARROW_HEIGHT;
            labelSpaceR.setLayoutData(gridData);

            // One bubble is built per stored message, and only the prompt entry's bubble is
            // editable. An empty list leaves just the tip row.
            ArrayList <String> messages = entry.getMessages();
            Iterator <String> iterMsgs = messages.iterator();
            while (iterMsgs.hasNext() == true)
            {
                String message = iterMsgs.next();
                showMessage(message, (entry.getEntryType() == ConversationEntry.ENTRY_TYPE_ENTER_MESSAGE));
            }
        }

        // Colours are applied only after all labels and expand controls exist, since the method
        // colours just what has been created so far.
        setControlColours();

        // Registration goes through a static method, so the dispose listener below removes the
        // item again. Otherwise endColourUpdate would be called on a disposed widget.
        ChatColourManager.addColourChangeListener(this);

        addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                ChatColourManager.removeColourChangeListener(ConversationItem.this);
            }
        });
    }

    /**
     * Get the colours from the colour manager
     */
    private void getColoursFromColourManager()
    {
        // Reloads every cached colour by its preference key. Because the fields are static, one
        // call refreshes the colours for all items at once.
        colorInfoBG1 = ChatColourManager.getColor("com.melvomex.chat.preference.color.information.bg1");
        colorInfoBG2 = ChatColourManager.getColor("com.melvomex.chat.preference.color.information.bg2");
        colorInfoFG  = ChatColourManager.getColor("com.melvomex.chat.preference.color.information.fg");
        colorWarnBG1 = ChatColourManager.getColor("com.melvomex.chat.preference.color.warning.bg1");
        colorWarnBG2 = ChatColourManager.getColor("com.melvomex.chat.preference.color.warning.bg2");
        colorWarnFG  = ChatColourManager.getColor("com.melvomex.chat.preference.color.warning.fg");
        colorErorBG1 = ChatColourManager.getColor("com.melvomex.chat.preference.color.error.bg1");
        colorErorBG2 = ChatColourManager.getColor("com.melvomex.chat.preference.color.error.bg2");
        colorErorFG  = ChatColourManager.getColor("com.melvomex.chat.preference.color.error.fg");
        colorRcvdBG1 = ChatColourManager.getColor("com.melvomex.chat.preference.color.inbound.bg1");
        colorRcvdBG2 = ChatColourManager.getColor("com.melvomex.chat.preference.color.inbound.bg2");
        colorRcvdFG  = ChatColourManager.getColor("com.melvomex.chat.preference.color.inbound.fg");
        colorSentBG1 = ChatColourManager.getColor("com.melvomex.chat.preference.color.outbound.bg1");
        colorSentBG2 = ChatColourManager.getColor("com.melvomex.chat.preference.color.outbound.bg2");
        colorSentFG  = ChatColourManager.getColor("com.melvomex.chat.preference.color.outbound.fg");

        // Each gradient array holds the same Color objects as the single fields, in start-then-end
        // order as the CLabel gradient expects.
        colorsInfoBG[0] = colorInfoBG1;
        colorsInfoBG[1] = colorInfoBG2;
        colorsWarnBG[0] = colorWarnBG1;
        colorsWarnBG[1] = colorWarnBG2;
        colorsErorBG[0] = colorErorBG1;
        colorsErorBG[1] = colorErorBG2;
        colorsRcvdBG[0] = colorRcvdBG1;
        colorsRcvdBG[1] = colorRcvdBG2;
        colorsSentBG[0] = colorSentBG1;
        colorsSentBG[1] = colorSentBG2;

        // The bubble colours are used for message text, the tip shapes and the bubble outline.
        colorMessageBG  = ChatColourManager.getColor("com.melvomex.chat.preference.color.bubble.bg");
        colorMessageFG  = ChatColourManager.getColor("com.melvomex.chat.preference.color.bubble.fg");
    }

    /**
     * Show a single message
     *
     * @param message The message
     * @param isReadWrite Is the message read / write?
     */
    private void showMessage(String message, boolean isReadWrite)
    {
        /**
         * Container for the message
         */
        final Composite compMessage = new Composite(compExpand, SWT.NONE);
        compMessage.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 0;
        gridLayout.numColumns      = 3;
        compMessage.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Spanning all three columns of compExpand puts each message at full width below the tip
        // row, one bubble under the next.
        gridData.horizontalSpan = 3;
        compMessage.setLayoutData(gridData);

        // The rounded bubble is painted behind the children from the composite's client area, so
        // it grows as wrapped text makes the composite taller.
        compMessage.addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            {
                paintBubbleBottom(compMessage, e.gc);
            }
        });
        compMessage.setBackgroundMode(SWT.INHERIT_DEFAULT);

        // Save this
        expandControls.add(compMessage);

        Label labelPad = new Label (compMessage, SWT.NONE);
        labelPad.setVisible(false);
        gridData = new GridData();
        // Invisible pads of ICON_WIDTH (16) pixels on each side keep the text in the straight
        // middle of the bubble, away from the rounded ends.
        gridData.widthHint = ICON_WIDTH;
        labelPad.setLayoutData(gridData);

        // Save this
        expandControls.add(labelPad);

        /**
         * Message
         */
        Composite compMsgText = new Composite(compMessage, SWT.NONE);
        FillLayout fillLayout = new FillLayout();
        // FillLayout makes the Text fill the whole cell the grid gives it.
        compMsgText.setLayout(fillLayout);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        compMsgText.setLayoutData(gridData);

        // Save this
        expandControls.add(compMsgText);

        if (isReadWrite == true)
        {
            // textMsg keeps the most recently built Text, which is what getTextControl returns.
            // Read-write text gets a border and reports every edit to the viewer, since wrapping
            // can change the item's height.
            textMsg = new Text(compMsgText, SWT.BORDER | SWT.WRAP);
            textMsg.setBackground(colorMessageBG);
            textMsg.setForeground(colorMessageFG);
            textMsg.setText(message);

            final ConversationItem item = this;
            textMsg.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    conversationViewer.itemResized(item);
                }
            });

            // Save this
            expandControls.add(textMsg);
        }
        else
        {
            // Read-only messages have no border and cannot be edited, but they still use the
            // bubble colours.
            textMsg = new Text(compMsgText, SWT.WRAP);
            textMsg.setBackground(colorMessageBG);
            textMsg.setForeground(colorMessageFG);
            textMsg.setEditable(false);
            textMsg.setText(message);

            // Save this
            expandControls.add(textMsg);
        }

        // The right pad matches the left one so the text stays centred within the bubble.
        labelPad = new Label (compMessage, SWT.NONE);
        labelPad.setVisible(false);
        gridData = new GridData();
        gridData.widthHint = ICON_WIDTH;
        labelPad.setLayoutData(gridData);

        // Save this
        expandControls.add(labelPad);
    }

    @Override
    public boolean setFocus()
    {
        // Focus always goes to the header composite, and true is returned whatever that call
        // returns.
        compHeader.setFocus();
        return true;
    }

    /**
     * Paint the arrow bubble top
     *
     * @param composite The control
     * @param gc The GC to use
     * @param pointOffset The point offset from the left
     * @param offsetDirection The offset direction (left / right)
     */
    private void paintArrowBubbleTop(Composite composite, GC gc, int pointOffset, int offsetDirection)
    {
        // Blanks the strip with the filler colour, then draws a filled triangle whose tip touches
        // the top edge. The tip sits pointOffset pixels from the left, or from the right edge for
        // SWT.RIGHT. Example: width 300, pointOffset 14 and height 8 give offset 14 and points
        // (10,8), (14,0), (18,8); for SWT.RIGHT the offset is 286.
        Rectangle rect = composite.getClientArea();
        gc.setBackground(colorBackground);
        gc.fillRectangle(rect);

        int offset = pointOffset;
        if (offsetDirection == SWT.RIGHT)
        {
            offset = rect.width - pointOffset;
        }

        // Save the current colors
        Color colBg = gc.getBackground();
        Color colFg = gc.getForeground();

        gc.setBackground(colorMessageBG);
        gc.setForeground(colorMessageFG);

        int [] points = {rect.x + offset - ARROW_WIDTH, rect.y +  rect.height,  // Lower left
                         rect.x + offset,               rect.y,                 // Top middle (pointed)
                         rect.x + offset + ARROW_WIDTH, rect.y +  rect.height}; // Lower right
        gc.fillPolygon(points);

        // The horizontal line with the arrow outline
        gc.drawLine(rect.x,   rect.y + rect.height - 1, rect.x + offset - ARROW_WIDTH, rect.y + rect.height - 1);
        // The outline goes up one side of the triangle and down the other, continuing the bottom
        // line, so the arrow joins the outline of the bubble below.
        gc.drawLine(rect.x +  offset - ARROW_WIDTH, rect.y + rect.height - 1, rect.x + offset, rect.y);
        gc.drawLine(rect.x +  offset,               rect.y,  rect.x + offset + ARROW_WIDTH, rect.y + rect.height - 1);
        gc.drawLine(rect.x +  offset + ARROW_WIDTH, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);

        // Reset the colors
        gc.setBackground(colBg);
        gc.setForeground(colFg);
    }

    /**
     * Paint the bubbles bubble top
     *
     * @param composite The control
     * @param gc The GC to use
     * @param pointOffset The point offset from the left
     * @param offsetDirection The offset direction (left / right)
     */
    private void paintBubblesBubbleTop(Composite composite, GC gc, int pointOffset, int offsetDirection)
    {
        // Draws two small ellipses instead of a triangle. The first is 6 by 3 at the offset, the
        // second 8 by 4, three pixels right and two down, and each is filled and then outlined.
        // With pointOffset 14 on the left they start at x+14 and x+17.
        Rectangle rect = composite.getClientArea();
        gc.setBackground(colorBackground);
        gc.fillRectangle(rect);

        int offset = pointOffset;
        if (offsetDirection == SWT.RIGHT)
        {
            offset = rect.width - pointOffset;
        }

        // Save the current colors
        Color colBg = gc.getBackground();
        Color colFg = gc.getForeground();

        gc.setBackground(colorMessageBG);
        gc.setForeground(colorMessageFG);

        // Small
        gc.fillArc (rect.x + offset,     rect.y,     6, 3,   0,   360);
        gc.drawArc (rect.x + offset,     rect.y,     6, 3,   0,   360);

        // Big
        gc.fillArc (rect.x + offset + 3, rect.y + 2, 8, 4,   0,   360);
        gc.drawArc (rect.x + offset + 3, rect.y + 2, 8, 4,   0,   360);

        // Just the single top horizontal line
        gc.drawLine(rect.x,   rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);

        // Reset the colors
        gc.setBackground(colBg);
        gc.setForeground(colFg);
    }

    /**
     * Paint the bubble bottom
     *
     * @param composite The control
     * @param gc The GC to use
     */
    private void paintBubbleBottom(Composite composite, GC gc)
    {
        Rectangle rect = composite.getClientArea();

        // An empty client area is skipped before any drawing, since the arc and rectangle sizes
        // would be zero or negative.
        if (rect.width <= 0 || rect.height <= 0)
        {
            return;
        }

        // Save the current colors
        Color colBg = gc.getBackground();
        Color colFg = gc.getForeground();

        gc.setBackground(colorBackground);
        // The corners outside the rounded ends are blanked with the filler colour first.
        gc.fillRectangle(rect);

        gc.setBackground(colorMessageBG);
        gc.setForeground(colorMessageFG);

        // To left
        gc.fillArc (rect.x, rect.y, (BUBBLE_INDENT * 2), rect.height - 1,  90, 180);
        // Each end is half of an ellipse 2 × BUBBLE_INDENT = 50 wide and as tall as the area. The
        // left arc sweeps 180 degrees anticlockwise from the top, and the right arc sweeps 180
        // degrees clockwise. For a width of 400, the right ellipse starts at x+349 and reaches the
        // right edge.
        gc.drawArc (rect.x, rect.y, (BUBBLE_INDENT * 2), rect.height - 1,  90, 180);
        // To right
        gc.fillArc (rect.x + rect.width - BUBBLE_INDENT - BUBBLE_INDENT - 1, rect.y, (BUBBLE_INDENT * 2), rect.height - 1,  90, -180);
        gc.drawArc (rect.x + rect.width - BUBBLE_INDENT - BUBBLE_INDENT - 1, rect.y, (BUBBLE_INDENT * 2), rect.height - 1,  90, -180);

        // The rectangle fills the middle between the two half-ellipses, and the line closes the
        // bottom between them, for example from x+25 to x+375 at width 400. No top line is drawn,
        // so the bubble meets the tip strip's outline above.
        gc.fillRectangle(rect.x + BUBBLE_INDENT, rect.y,  rect.width  - BUBBLE_INDENT - BUBBLE_INDENT, rect.y + rect.height);
        gc.drawLine(rect.x + BUBBLE_INDENT, rect.y + rect.height - 1, rect.x + rect.width - BUBBLE_INDENT, rect.y + rect.height - 1);

        // Reset the colors
        gc.setBackground(colBg);
        gc.setForeground(colFg);
    }

    /**
     * Add a new message to the display
     */
    public void addNewMessage()
    {
        // Shows only the last message in the entry's list, read-only, so the caller must append to
        // the entry first, and an empty list does nothing. It builds into compExpand, which exists
        // only for message-type entries.
        int lastIndex = conversationEntry.getMessages().size() - 1;

        if (lastIndex >= 0)
        {
            showMessage(conversationEntry.getMessages().get(lastIndex), false);
        }
    }

    /**
     * Get the message edit part
     *
     * @return the message edit part
     */
    public Text getTextControl()
    {
        // Returns the Text from the latest showMessage call, or null when this item built none.
        return textMsg;
    }

    /**
     * Update the colours
     */
    private void setControlColours()
    {
        // Set the foreground / background colours
        Color []colorsBG = null;
        Color   colorFG  = null;

        // Get the correct colours
        switch (conversationEntry.getEntryType())
        {
        case ConversationEntry.ENTRY_TYPE_WARNING: // Warning
            colorsBG = colorsWarnBG;
            colorFG  = colorWarnFG;
            break;

        case ConversationEntry.ENTRY_TYPE_ERROR: // Error
            colorsBG = colorsErorBG;
            colorFG  = colorErorFG;
            break;

        case ConversationEntry.ENTRY_TYPE_RECEIVED_MESSAGE: // Received
            colorsBG = colorsRcvdBG;
            colorFG  = colorRcvdFG;
            break;

        case ConversationEntry.ENTRY_TYPE_ENTER_MESSAGE: // Prompt
            colorsBG = colorsSentBG;
            colorFG  = colorSentFG;
            break;

        case ConversationEntry.ENTRY_TYPE_SENDING_MESSAGE: // Being written
        case ConversationEntry.ENTRY_TYPE_SENT_MESSAGE: // Sent
            colorsBG = colorsSentBG;
            colorFG  = colorSentFG;
            break;

        default:
            colorsBG = colorsInfoBG;
            colorFG  = colorInfoFG;
            break;
        }

        // A single percentage for a two-colour array means the gradient runs from bg1 to bg2 over
        // the full height, and true makes it vertical.
        int [] percents = {100};
        if (labelBarPad != null)
        {
            labelBarPad.setBackground(colorsBG, percents, true);
            labelBarPad.setForeground(colorFG);
        }

        if (labelBarIcon != null)
        {
            labelBarIcon.setBackground(colorsBG, percents, true);
            labelBarIcon.setForeground(colorFG);
        }

        if (labelBarText != null)
        {
            labelBarText.setBackground(colorsBG, percents, true);
            labelBarText.setForeground(colorFG);
        }

        if (labelBarTime != null)
        {
            labelBarTime.setBackground(colorsBG, percents, true);
            labelBarTime.setForeground(colorFG);
        }

        // Every expand control, including the invisible pads, gets the bubble colours.
        Iterator <Control> iterControl = expandControls.iterator();
        while (iterControl.hasNext() == true)
        {
            Control comp = iterControl.next();
            comp.setBackground(colorMessageBG);
            comp.setForeground(colorMessageFG);
        }
    }

    /**
     * Per-change events are ignored here. All refreshing waits for endColourUpdate, so a batch of
     * changes is applied once.
     */
    @Override
    public void beginColourUpdate()
    {
        // Nothing to do
    }

    /**
     * Individual colour events need no handling, because endColourUpdate reloads every colour.
     */
    @Override
    public void colourChanged(ChatColourChangedEvent e)
    {
        // Nothing to do
    }

    @Override
    public void endColourUpdate()
    {
        // Reloads the shared colours, reapplies them, and forces an immediate repaint so the paint
        // listeners draw with the new values.
        getColoursFromColourManager();
        setControlColours();
        redraw();
        update();
    }

    /**
     * Update the label message 'sent' text
     */
    public void updateLabelMessageSent(ConversationEntry entry)
    {
        // Switches the type to sent. Sending and sent share the outbound colours, so only the
        // header text changes. The sender's name comes from the passed entry, not the stored one.
        conversationEntry.setEntryType(ConversationEntry.ENTRY_TYPE_SENT_MESSAGE);
        labelBarText.setText(ChatString.getMessage("Chat.View.Item.User.Said",
                                                    entry.getSender().getName()));
    }

    /**
     * Update the label message 'failed' text
     */
    public void updateLabelMessageFailed(ConversationEntry entry, int rc)
    {
        // Switches to the error type and recolours, so the header takes the error gradient. The
        // return code appears as text next to the sender's name.
        conversationEntry.setEntryType(ConversationEntry.ENTRY_TYPE_ERROR);
        labelBarText.setText(ChatString.getMessage("Chat.View.Item.User.Said.Failed",
                             new String [] {entry.getSender().getName(), String.valueOf(rc)}));
        setControlColours();
    }

}
