/*
 * Builds a two-tab colour preference page where every colour is chosen with a JFace ColorSelector
 * and previewed right away on a sample widget. The chat tab has gradient sample bars, plus a
 * message bubble that is painted by hand; the noticeboard tab holds a live NoticeBoard with one
 * sample Notice. Each selector listener swaps one SWT Color field, disposing the old one, and
 * pushes the new colour onto its sample. The two load methods first set all 22 selectors from the
 * preference store and then rebuild every sample Color. The store method writes the selector
 * values back under the same 22 keys.
 */
package com.melvomex.chat.ui.internal.preferences;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.noticeboard.Notice;
import com.melvomex.chat.ui.internal.noticeboard.NoticeBoard;
import com.melvomex.ui.controls.internal.base.UiIcons;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

public class PreferencePageColours extends PreferencePageBase {

    public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets Ltd 2010, 2013";

    /**
     * Pixel sizes shared by the sample-bar layouts and paintMessageBubble: BUBBLE_HEIGHT is the
     * height hint of every sample row, BUBBLE_INDENT is the side padding and the radius of the
     * bubble's rounded ends, and the ARROW values place and size the bubble's pointer.
     */
    private static final int BUBBLE_HEIGHT = 32;
    private static final int BUBBLE_INDENT = 25;
    private static final int ARROW_OFFSET = 16;
    private static final int ARROW_HEIGHT = 8;
    private static final int ARROW_WIDTH = 4;

    /**
     * Holds the page size measured after the content is packed in createPageContent. It stays null
     * until then, so getPreferredSize returns null if it is called earlier.
     */
    private Point preferredSize = null;

    /**
     * The content composite given to createPageContent. Every listener creates its Color on this
     * composite's Display and calls update on it to flush pending repaints at once.
     */
    private Composite compMain = null;
    private SampleBar sampleBarInbound = null;
    private SampleBar sampleBarOutbound = null;
    private Composite compMsgBubble = null;
    private CLabel labelMsg = null;
    private SampleBar sampleBarInformation = null;
    private SampleBar sampleBarWarning = null;
    private SampleBar sampleBarError = null;

    /**
     * One selector per stored colour, 22 in all, each tied to one preference key in the load and
     * store methods. A selector's current RGB, not the Color fields below, is the source of truth
     * that gets saved.
     */
    private ColorSelector colselInboundFG = null;
    private ColorSelector colselInboundBG1 = null;
    private ColorSelector colselInboundBG2 = null;

    private ColorSelector colselOutboundFG = null;
    private ColorSelector colselOutboundBG1 = null;
    private ColorSelector colselOutboundBG2 = null;

    private ColorSelector colselMsgBubbleFG = null;
    private ColorSelector colselMsgBubbleBG = null;

    private ColorSelector colselInformationFG = null;
    private ColorSelector colselInformationBG1 = null;
    private ColorSelector colselInformationBG2 = null;

    private ColorSelector colselWarningFG = null;
    private ColorSelector colselWarningBG1 = null;
    private ColorSelector colselWarningBG2 = null;

    private ColorSelector colselErrorFG = null;
    private ColorSelector colselErrorBG1 = null;
    private ColorSelector colselErrorBG2 = null;

    private ColorSelector colselNoticeboardBG = null;
    private ColorSelector colselNoticeboardFG = null;
    private ColorSelector colselNoticeBG = null;
    private ColorSelector colselNoticeFG = null;
    private ColorSelector colselNoticeLine = null;

    /**
     * SWT Colors built from the selectors and owned by this page. Each one is disposed when its
     * listener replaces it, in disposeColors before a reload, and when the page content is
     * disposed.
     */
    private Color colorInboundBG1 = null;
    private Color colorInboundBG2 = null;
    private Color colorInboundFG = null;
    /**
     * A two-slot gradient array: slot 0 holds BG1 and slot 1 holds BG2. The same array is handed
     * to the sample bar whenever either slot changes.
     */
    private Color[] colorsInboundBG = null;

    private Color colorOutboundBG1 = null;
    private Color colorOutboundBG2 = null;
    private Color colorOutboundFG = null;
    private Color[] colorsOutboundBG = null;

    private Color colorInformationBG1 = null;
    private Color colorInformationBG2 = null;
    private Color colorInformationFG = null;
    private Color[] colorsInformationBG = null;

    private Color colorWarningBG1 = null;
    private Color colorWarningBG2 = null;
    private Color colorWarningFG = null;
    private Color[] colorsWarningBG = null;

    private Color colorErrorBG1 = null;
    private Color colorErrorBG2 = null;
    private Color colorErrorFG = null;
    private Color[] colorsErrorBG = null;

    private Color colorNoticeboardBG = null;
    private Color colorNoticeboardFG = null;
    private Color colorNoticeBG = null;
    private Color colorNoticeFG = null;
    private Color colorNoticeLine = null;

    /**
     * Last pair of colours built by paintMessageBubble. Only that method and the dispose listener
     * release them.
     */
    private Color colorMsgBubbleBG = null;
    private Color colorMsgBubbleFG = null;

    private Composite compNoticeboard = null;
    private NoticeBoard noticeboard = null;
    private Notice notice = null;

    /**
     * Gradient stops for CLabel.setBackground. One stop of 100 with two colours means the gradient
     * runs from BG1 at the top to BG2 at the bottom over the full height of the label.
     */
    private int[] percents = new int[] { 100 };

    /**
     * A sample row of three CLabels: a pad BUBBLE_INDENT wide, an icon and the text. The style
     * bits passed in go to the Composite and also choose the order of the labels.
     */
    class SampleBar extends Composite{

        private CLabel labelPad = null;
        private CLabel labelImage = null;
        private CLabel labelText = null;

        /**
         * With SWT.RIGHT the order is text (right-aligned), icon, pad, so the sample hugs the
         * right edge. Without it the order is pad, icon, text. Both branches create all three
         * labels, so none of them is null afterwards.
         */
        public SampleBar(Composite parent, int type, Image image, String text) {
            super(parent, type);
            // Makes children that have no background of their own take the bar's background.
            setBackgroundMode(SWT.INHERIT_DEFAULT);
            GridLayout gridLayout = new GridLayout();
            gridLayout.horizontalSpacing = 0;
            gridLayout.marginWidth = 0;
            gridLayout.marginHeight = 0;
            gridLayout.numColumns = 3;
            setLayout(gridLayout);

            // The text label takes the fill cell so it absorbs spare width. Which side it sits on
            // decides where the icon and pad end up.
            if ((type & SWT.RIGHT) == SWT.RIGHT){
                labelText = new CLabel(this, SWT.RIGHT);
                labelText.setText(text);
                GridData gridData = new GridData(GridData.FILL_BOTH);
                labelText.setLayoutData(gridData);
            }
            else{
                labelPad = new CLabel(this, SWT.NONE);
                GridData gridData = new GridData(GridData.FILL_VERTICAL);
                gridData.widthHint = BUBBLE_INDENT;
                labelPad.setLayoutData(gridData);
            }
            labelImage = new CLabel(this, SWT.NONE);
            labelImage.setImage(image);
            GridData gridData = new GridData(GridData.FILL_VERTICAL);
            labelImage.setLayoutData(gridData);

            if ((type & SWT.RIGHT) == SWT.RIGHT){
                labelPad = new CLabel(this, SWT.NONE);
                gridData = new GridData(GridData.FILL_VERTICAL);
                gridData.widthHint = BUBBLE_INDENT;
                labelPad.setLayoutData(gridData);
            }
            else{
                labelText = new CLabel(this, SWT.NONE);
                labelText.setText(text);
                gridData = new GridData(GridData.FILL_BOTH);
                labelText.setLayoutData(gridData);
            }
        }

        /**
         * Gives the same gradient to all three labels so the bar looks like one continuous strip.
         * percentages must have one fewer entry than colours, as CLabel requires.
         */
        public void setBackgroundColor(Color[] colours, int[] percentages, boolean vertical){
            labelPad.setBackground(colours, percentages, vertical);
            labelImage.setBackground(colours, percentages, vertical);
            labelText.setBackground(colours, percentages, vertical);
        }

        /**
         * Only the text label takes the foreground, since the pad and icon show no text.
         */
        public void setForegroundColor(Color colour){
            labelText.setForeground(colour);
        }
    }

    /**
     * Builds the page in this order: gradient arrays, dispose hook, tab folder, both tabs, then
     * pack and measure. The arrays must exist before any selector listener can run, because the
     * listeners write straight into their slots.
     */
    @Override
    public void createPageContent(Composite comp) {
        colorsInboundBG = new Color[2];
        colorsOutboundBG = new Color[2];
        colorsInformationBG = new Color[2];
        colorsWarningBG = new Color[2];
        colorsErrorBG = new Color[2];
        compMain = comp;
        // Releases every page-owned Color once the content goes away. The two bubble colours are
        // disposed here because disposeColors does not cover them.
        comp.addDisposeListener(new DisposeListener(){

            @Override
            public void widgetDisposed(DisposeEvent e) {
                disposeColors();
                if (colorMsgBubbleBG != null)
                    colorMsgBubbleBG.dispose();
                if (colorMsgBubbleFG != null)
                    colorMsgBubbleFG.dispose();
            }
             
        });

        FillLayout fillLayout = new FillLayout();
        comp.setLayout(fillLayout);

        TabFolder tabFolder = new TabFolder(comp, SWT.NONE);

        // Chat View tab
        TabItem tabItemChatView = new TabItem(tabFolder, SWT.NONE);
        tabItemChatView.setText(ChatString.getMessage("Preference.Page.Colour.Tab.ChatView"));
        tabItemChatView.setImage(ChatUiIcons.get("com.melvomex.chat.icon.reg.chatting"));

        // Uses three columns: sample, BG1/BG2 selectors stacked in column two, and the foreground
        // selector in column three spanning both rows.
        Composite compChatView = new Composite(tabFolder, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        compChatView.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        compChatView.setLayoutData(gridData);
        tabItemChatView.setControl(compChatView);

        // Noticeboard View tab
        TabItem tabItemNoticeboardView = new TabItem(tabFolder, SWT.NONE);
        tabItemNoticeboardView.setText(ChatString.getMessage("Preference.Page.Colour.Tab.NoticeboardView"));
        tabItemNoticeboardView.setImage(UiIcons.get("com.melvomex.pin"));

        // Uses the same three-column grid. The noticeboard preview fills column one and the
        // selectors fill the other two.
        Composite compNoticeboardView = new Composite(tabFolder, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        compNoticeboardView.setLayout(gridLayout);
        gridData = new GridData(GridData.FILL_BOTH);
        compNoticeboardView.setLayoutData(gridData);
        tabItemNoticeboardView.setControl(compNoticeboardView);

        // Both tabs are filled before pack, so the size measured next covers their controls.
        populateChatViewTab(compChatView);
        populateNoticeboardViewTab(compNoticeboardView);

        // Packs to the natural size of all controls and keeps it as the page's preferred size.
        comp.pack();
        preferredSize = comp.getSize();

        // Context Help for the dialog
        PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, "com.melvomex.chat.ui.Preference_Page_Colours");
        // Registers the same help context on the content composite and on the page control.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.melvomex.chat.ui.Preference_Page_Colours");
    }

    private void populateChatViewTab(Composite compChatView){
        // SWT.RIGHT aligns the inbound sample to the right. verticalSpan 2 lets the bar sit beside
        // both background selectors. Example: row 1 holds bar, BG1, FG and row 2 places BG2 in the
        // only free cell, column two.
        sampleBarInbound = new SampleBar(compChatView, SWT.RIGHT | SWT.BORDER, ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.in"), ChatString.getMessage("Preference.Page.Colour.Inbound"));
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = BUBBLE_HEIGHT;
        gridData.verticalSpan = 2;
        sampleBarInbound.setLayoutData(gridData);

        // Placed in column two, row one, beside the bar.
        colselInboundBG1 = new ColorSelector(compChatView);
        // Every gradient listener follows this pattern: dispose the previous Color, build one from
        // the selector's RGB, store it in its gradient slot, reapply the whole gradient, then
        // redraw and flush.
        colselInboundBG1.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // Null only on the first change, before any Color has been built for this slot.
                if (colorInboundBG1 != null){
                    colorInboundBG1.dispose();
                }
                colorInboundBG1 = new Color(compMain.getDisplay(), colselInboundBG1.getColorValue());
                colorsInboundBG[0] = colorInboundBG1;
                sampleBarInbound.setBackgroundColor(colorsInboundBG, percents, true);
                sampleBarInbound.redraw();
                // Forces the pending repaint now instead of waiting for the event loop.
                compMain.update();
            }
            
        });

        // Wraps the foreground selector in a FillLayout composite so it can span both rows and be
        // centred vertically between BG1 and BG2.
        Composite compInboundFG = new Composite(compChatView, SWT.NONE);
        FillLayout fillLayout = new FillLayout();
        compInboundFG.setLayout(fillLayout);
        gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gridData.verticalSpan = 2;
        compInboundFG.setLayoutData(gridData);
        colselInboundFG = new ColorSelector(compInboundFG);
        // Foreground changes affect only the bar's text label, so no gradient is rebuilt.
        colselInboundFG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorInboundFG != null){
                    colorInboundFG.dispose();
                }
                colorInboundFG = new Color(compMain.getDisplay(), colselInboundFG.getColorValue());
                sampleBarInbound.setForegroundColor(colorInboundFG);
                sampleBarInbound.redraw();
                compMain.update();
            }
            
        });

        // Lands in column two, row two, because the bar and the FG composite already fill columns
        // one and three of that row.
        colselInboundBG2 = new ColorSelector(compChatView);
        colselInboundBG2.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorInboundBG2 != null){
                    colorInboundBG2.dispose();
                }
                colorInboundBG2 = new Color(compMain.getDisplay(), colselInboundBG2.getColorValue());
                // Slot 1 is the bottom end of the vertical gradient.
                colorsInboundBG[1] = colorInboundBG2;
                sampleBarInbound.setBackgroundColor(colorsInboundBG, percents, true);
                sampleBarInbound.redraw();
                compMain.update();
            }
            
        });

        // A five-pixel gap spanning all three columns, which ends the inbound group.
        addSpacer(compChatView, 3);

        // Without SWT.RIGHT the outbound sample is left-aligned: pad, icon, text. Its three
        // selectors repeat the inbound grid and listener pattern.
        sampleBarOutbound = new SampleBar(compChatView, SWT.BORDER, ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.in"), ChatString.getMessage("Preference.Page.Colour.Outbound"));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = BUBBLE_HEIGHT;
        gridData.verticalSpan = 2;
        sampleBarOutbound.setLayoutData(gridData);

        // Same as the inbound BG1 listener, writing gradient slot 0 of the outbound array.
        colselOutboundBG1 = new ColorSelector(compChatView);
        colselOutboundBG1.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorOutboundBG1 != null){
                    colorOutboundBG1.dispose();
                }
                colorOutboundBG1 = new Color(compMain.getDisplay(), colselOutboundBG1.getColorValue());
                colorsOutboundBG[0] = colorOutboundBG1;
                sampleBarOutbound.setBackgroundColor(colorsOutboundBG, percents, true);
                sampleBarOutbound.redraw();
                compMain.update();
            }
            
        });

        // Same two-row FG wrapper as the inbound one.
        Composite compOutboundFG = new Composite(compChatView, SWT.NONE);
        fillLayout = new FillLayout();
        compOutboundFG.setLayout(fillLayout);
        gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gridData.verticalSpan = 2;
        compOutboundFG.setLayoutData(gridData);
        colselOutboundFG = new ColorSelector(compOutboundFG);
        colselOutboundFG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorOutboundFG != null){
                    colorOutboundFG.dispose();
                }
                colorOutboundFG = new Color(compMain.getDisplay(), colselOutboundFG.getColorValue());
                sampleBarOutbound.setForegroundColor(colorOutboundFG);
                sampleBarOutbound.redraw();
                compMain.update();
            }
            
        });

        // Takes the free column-two cell of the second outbound row and writes gradient slot 1.
        colselOutboundBG2 = new ColorSelector(compChatView);
        colselOutboundBG2.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorOutboundBG2 != null){
                    colorOutboundBG2.dispose();
                }
                colorOutboundBG2 = new Color(compMain.getDisplay(), colselOutboundBG2.getColorValue());
                colorsOutboundBG[1] = colorOutboundBG2;
                sampleBarOutbound.setBackgroundColor(colorsOutboundBG, percents, true);
                sampleBarOutbound.redraw();
                compMain.update();
            }
            
        });

        addSpacer(compChatView, 3);

        // The bubble sample spans a single row. Its two selectors take columns two and three of
        // the same row, so it needs no spacer cells.
        compMsgBubble = new Composite(compChatView, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 0;
        gridLayout.numColumns = 3;
        compMsgBubble.setLayout(gridLayout);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = BUBBLE_HEIGHT;
        compMsgBubble.setLayoutData(gridData);
        // Each paint reads the current selector RGB values, so the bubble always matches the
        // selectors without any Color field of its own.
        compMsgBubble.addPaintListener(new PaintListener(){

            @Override
            public void paintControl(PaintEvent e) {
                paintMessageBubble(compMsgBubble, e.gc, colselMsgBubbleBG.getColorValue(), colselMsgBubbleFG.getColorValue());
            }

        });
        // Children without their own background show the bubble composite's background.
        compMsgBubble.setBackgroundMode(SWT.INHERIT_DEFAULT);

        // Hidden label that reserves BUBBLE_INDENT pixels, so the text starts past the bubble's
        // rounded left end.
        Label labelPad = new Label(compMsgBubble, SWT.NONE);
        labelPad.setVisible(false);
        gridData = new GridData();
        gridData.widthHint = BUBBLE_INDENT;
        labelPad.setLayoutData(gridData);

        // Holds the sample message. paintMessageBubble sets its colours on each paint.
        labelMsg = new CLabel(compMsgBubble, SWT.WRAP);
        labelMsg.setText(ChatString.getMessage("Preference.Page.Colour.Message"));
        gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gridData.verticalIndent = 4;
        labelMsg.setLayoutData(gridData);

        // The bubble listeners only repaint; paintMessageBubble builds and owns the colours.
        colselMsgBubbleBG = new ColorSelector(compChatView);
        colselMsgBubbleBG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                compMsgBubble.redraw();
                compMsgBubble.update();
            }
            
        });

        colselMsgBubbleFG = new ColorSelector(compChatView);
        colselMsgBubbleFG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                compMsgBubble.redraw();
                compMsgBubble.update();
            }
            
        });

        addSpacer(compChatView, 3);

        // The information sample uses the dialog info icon and repeats the inbound grid and
        // listener pattern.
        sampleBarInformation = new SampleBar(compChatView, SWT.BORDER, Dialog.getImage(Dialog.DLG_IMG_MESSAGE_INFO), ChatString.getMessage("Preference.Page.Colour.Information"));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = BUBBLE_HEIGHT;
        gridData.verticalSpan = 2;
        sampleBarInformation.setLayoutData(gridData);

        // Writes slot 0 of the information gradient.
        colselInformationBG1 = new ColorSelector(compChatView);
        colselInformationBG1.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorInformationBG1 != null){
                    colorInformationBG1.dispose();
                }
                colorInformationBG1 = new Color(compMain.getDisplay(), colselInformationBG1.getColorValue());
                colorsInformationBG[0] = colorInformationBG1;
                sampleBarInformation.setBackgroundColor(colorsInformationBG, percents, true);
                sampleBarInformation.redraw();
                compMain.update();
            }
            
        });

        // Two-row FG wrapper for the information foreground.
        Composite compInformationFG = new Composite(compChatView, SWT.NONE);
        fillLayout = new FillLayout();
        compInformationFG.setLayout(fillLayout);
        gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gridData.verticalSpan = 2;
        compInformationFG.setLayoutData(gridData);
        colselInformationFG = new ColorSelector(compInformationFG);
        colselInformationFG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorInformationFG != null){
                    colorInformationFG.dispose();
                }
                colorInformationFG = new Color(compMain.getDisplay(), colselInformationFG.getColorValue());
                sampleBarInformation.setForegroundColor(colorInformationFG);
                sampleBarInformation.redraw();
                compMain.update();
            }
            
        });

        // Writes slot 1 of the information gradient in the free column-two cell.
        colselInformationBG2 = new ColorSelector(compChatView);
        colselInformationBG2.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorInformationBG2 != null){
                    colorInformationBG2.dispose();
                }
                colorInformationBG2 = new Color(compMain.getDisplay(), colselInformationBG2.getColorValue());
                colorsInformationBG[1] = colorInformationBG2;
                sampleBarInformation.setBackgroundColor(colorsInformationBG, percents, true);
                sampleBarInformation.redraw();
                compMain.update();
            }
            
        });

        addSpacer(compChatView, 3);

        // The warning sample uses the dialog warning icon and follows the same pattern.
        sampleBarWarning = new SampleBar(compChatView, SWT.BORDER, Dialog.getImage(Dialog.DLG_IMG_MESSAGE_WARNING), ChatString.getMessage("Preference.Page.Colour.Warning"));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = BUBBLE_HEIGHT;
        gridData.verticalSpan = 2;
        sampleBarWarning.setLayoutData(gridData);

        // Writes slot 0 of the warning gradient.
        colselWarningBG1 = new ColorSelector(compChatView);
        colselWarningBG1.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorWarningBG1 != null){
                    colorWarningBG1.dispose();
                }
                colorWarningBG1 = new Color(compMain.getDisplay(), colselWarningBG1.getColorValue());
                colorsWarningBG[0] = colorWarningBG1;
                sampleBarWarning.setBackgroundColor(colorsWarningBG, percents, true);
                sampleBarWarning.redraw();
                compMain.update();
            }
            
        });

        // Two-row FG wrapper for the warning foreground.
        Composite compWarningFG = new Composite(compChatView, SWT.NONE);
        fillLayout = new FillLayout();
        compWarningFG.setLayout(fillLayout);
        gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gridData.verticalSpan = 2;
        compWarningFG.setLayoutData(gridData);
        colselWarningFG = new ColorSelector(compWarningFG);
        colselWarningFG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorWarningFG != null){
                    colorWarningFG.dispose();
                }
                colorWarningFG = new Color(compMain.getDisplay(), colselWarningFG.getColorValue());
                sampleBarWarning.setForegroundColor(colorWarningFG);
                sampleBarWarning.redraw();
                compMain.update();
            }
            
        });

        // Writes slot 1 of the warning gradient.
        colselWarningBG2 = new ColorSelector(compChatView);
        colselWarningBG2.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorWarningBG2 != null){
                    colorWarningBG2.dispose();
                }
                colorWarningBG2 = new Color(compMain.getDisplay(), colselWarningBG2.getColorValue());
                colorsWarningBG[1] = colorWarningBG2;
                sampleBarWarning.setBackgroundColor(colorsWarningBG, percents, true);
                sampleBarWarning.redraw();
                compMain.update();
            }
            
        });

        addSpacer(compChatView, 3);

        // The error sample uses the dialog error icon and is the last group on the chat tab.
        sampleBarError = new SampleBar(compChatView, SWT.BORDER, Dialog.getImage(Dialog.DLG_IMG_MESSAGE_ERROR), ChatString.getMessage("Preference.Page.Colour.Error"));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = BUBBLE_HEIGHT;
        gridData.verticalSpan = 2;
        sampleBarError.setLayoutData(gridData);

        // Writes slot 0 of the error gradient.
        colselErrorBG1 = new ColorSelector(compChatView);
        colselErrorBG1.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorErrorBG1 != null){
                    colorErrorBG1.dispose();
                }
                colorErrorBG1 = new Color(compMain.getDisplay(), colselErrorBG1.getColorValue());
                colorsErrorBG[0] = colorErrorBG1;
                sampleBarError.setBackgroundColor(colorsErrorBG, percents, true);
                sampleBarError.redraw();
                compMain.update();
            }
            
        });

        // Two-row FG wrapper for the error foreground.
        Composite compErrorFG = new Composite(compChatView, SWT.NONE);
        fillLayout = new FillLayout();
        compErrorFG.setLayout(fillLayout);
        gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gridData.verticalSpan = 2;
        compErrorFG.setLayoutData(gridData);
        colselErrorFG = new ColorSelector(compErrorFG);
        colselErrorFG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorErrorFG != null){
                    colorErrorFG.dispose();
                }
                colorErrorFG = new Color(compMain.getDisplay(), colselErrorFG.getColorValue());
                sampleBarError.setForegroundColor(colorErrorFG);
                sampleBarError.redraw();
                compMain.update();
            }
            
        });

        // Writes slot 1 of the error gradient.
        colselErrorBG2 = new ColorSelector(compChatView);
        colselErrorBG2.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorErrorBG2 != null){
                    colorErrorBG2.dispose();
                }
                colorErrorBG2 = new Color(compMain.getDisplay(), colselErrorBG2.getColorValue());
                colorsErrorBG[1] = colorErrorBG2;
                sampleBarError.setBackgroundColor(colorsErrorBG, percents, true);
                sampleBarError.redraw();
                compMain.update();
            }
            
        });
    }

    /**
     * Builds the noticeboard preview and its five selectors. The noticeboard and notice fields set
     * here are used by showColoursOnSamples and by these listeners.
     */
    private void populateNoticeboardViewTab(Composite compNoticeboardView){
        compNoticeboard = new Composite(compNoticeboardView, SWT.NONE);
        FillLayout fillLayout = new FillLayout();
        compNoticeboard.setLayout(fillLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // verticalSpan 6 covers the rows built below. Row 1 holds the board BG and FG, row 2 a
        // spacer, row 3 the notice BG and FG, row 4 a spacer, row 5 the line selector plus a
        // one-cell spacer, and row 6 a spacer.
        gridData.verticalSpan = 6;
        compNoticeboard.setLayoutData(gridData);

        noticeboard = new NoticeBoard(compNoticeboard, SWT.NONE);

        String subject = ChatString.getMessage("Preference.Page.Colour.Notice.Subject");
        String message = ChatString.getMessage("Preference.Page.Colour.Notice.Message");
        String fromUser = ChatString.getMessage("Preference.Page.Colour.Notice.FromUser");
        String toGroup = ChatString.getMessage("Preference.Page.Colour.Notice.ToGroup");

        // A fixed low-priority sample notice built from localised strings, so the preview shows
        // realistic content.
        ChatNotice chatNotice = new ChatNotice(GssTrace.getDefault(), subject, message, fromUser, toGroup, ChatNotice.PRIORITY_LOW);
        notice = new Notice(noticeboard, SWT.NONE, chatNotice, false);
        // The context menu is off for the sample notice.
        notice.enableContextMenu(false);

        colselNoticeboardBG = new ColorSelector(compNoticeboardView);
        // Each noticeboard listener swaps its Color, hands it to the board or notice, then redraws
        // and lays out the container so the change shows at once.
        colselNoticeboardBG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorNoticeboardBG != null){
                    colorNoticeboardBG.dispose();
                }
                colorNoticeboardBG = new Color(compMain.getDisplay(), colselNoticeboardBG.getColorValue());
                // Applies to the board's border background.
                noticeboard.setBorderBackground(colorNoticeboardBG);
                noticeboard.redraw();
                compNoticeboard.redraw();
                compNoticeboard.layout();
            }

        });

        // Sits in column three of row one, next to the board background selector.
        colselNoticeboardFG = new ColorSelector(compNoticeboardView);
        colselNoticeboardFG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorNoticeboardFG != null){
                    colorNoticeboardFG.dispose();
                }
                colorNoticeboardFG = new Color(compMain.getDisplay(), colselNoticeboardFG.getColorValue());
                // Applies to the board's border foreground.
                noticeboard.setBorderForeground(colorNoticeboardFG);
                noticeboard.redraw();
                compNoticeboard.redraw();
                compNoticeboard.layout();
            }

        });

        // Spans columns two and three as the second row of the preview's six.
        addSpacer(compNoticeboardView, 2);

        // Row three, column two: the notice body background.
        colselNoticeBG = new ColorSelector(compNoticeboardView);
        colselNoticeBG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorNoticeBG != null){
                    colorNoticeBG.dispose();
                }
                colorNoticeBG = new Color(compMain.getDisplay(), colselNoticeBG.getColorValue());
                // The notice, not the board, takes this colour.
                notice.setBackgroundColor(colorNoticeBG);
                noticeboard.redraw();
                compNoticeboard.redraw();
                compNoticeboard.layout();
            }

        });

        // Row three, column three: the notice text colour.
        colselNoticeFG = new ColorSelector(compNoticeboardView);
        colselNoticeFG.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorNoticeFG != null){
                    colorNoticeFG.dispose();
                }
                colorNoticeFG = new Color(compMain.getDisplay(), colselNoticeFG.getColorValue());
                notice.setForegroundColor(colorNoticeFG);
                noticeboard.redraw();
                compNoticeboard.redraw();
                compNoticeboard.layout();
            }

        });

        // Fourth row, across both selector columns.
        addSpacer(compNoticeboardView, 2);

        // Row five, column two: the separator line inside the notice.
        colselNoticeLine = new ColorSelector(compNoticeboardView);
        colselNoticeLine.addListener(new IPropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (colorNoticeLine != null){
                    colorNoticeLine.dispose();
                }
                colorNoticeLine = new Color(compMain.getDisplay(), colselNoticeLine.getColorValue());
                // Updates the notice's separator line.
                notice.setSeparatorColor(colorNoticeLine);
                noticeboard.redraw();
                compNoticeboard.redraw();
                compNoticeboard.layout();
            }

        });

        // Fills column three of row five and then all of row six, so the six rows spanned by the
        // preview are complete.
        addSpacer(compNoticeboardView, 1);
        addSpacer(compNoticeboardView, 2);
    }

    /**
     * Paints the message-bubble sample on every paint of compMsgBubble, using the RGB values
     * currently in the two bubble selectors. The colours are created per call and kept in the two
     * bubble fields while the label holds them; each paint releases the previous pair, and the
     * last pair is released when the page content is disposed. disposeColors and
     * showColoursOnSamples therefore have nothing to release or rebuild for it.
     */
    private void paintMessageBubble(Composite composite, GC gc, RGB rgbBackground, RGB rgbForeground){
        // Builds a fresh pair from the RGB arguments on every paint. The previous pair is released
        // at the end, once the label has moved to the new colours.
        Color colBg = new Color(composite.getDisplay(), rgbBackground);
        Color colFg = new Color(composite.getDisplay(), rgbForeground);
        // Keeps the label colours equal to the painted bubble so the text blends into the shape.
        labelMsg.setBackground(colBg);
        labelMsg.setForeground(colFg);

        // Fill draw the mesage bubble
        gc.setBackground(compMain.getBackground());
        // Clears the whole client area with the page background first, so leftovers from an
        // earlier, wider or different-coloured paint do not remain.
        Rectangle rect = composite.getClientArea();
        gc.fillRectangle(rect);
        gc.setBackground(colBg);
        gc.setForeground(colFg);

        // Arrow triangle, relative to the client origin. With indent 25, offset 16 and width 4 the
        // points are (37,8), (41,0) and (45,8): a tip 8 pixels tall, 8 wide and centred 41 pixels
        // in.
        int[] points = new int[] {   
            rect.x + BUBBLE_INDENT + ARROW_OFFSET - ARROW_WIDTH, rect.y + ARROW_HEIGHT,
            rect.x + BUBBLE_INDENT + ARROW_OFFSET, rect.y,
            rect.x + BUBBLE_INDENT + ARROW_OFFSET + ARROW_WIDTH, rect.y + ARROW_HEIGHT
        };
        gc.fillPolygon(points);
        // These four lines draw the top outline at y 7 (ARROW_HEIGHT - 1): indent to arrow base,
        // up to the tip, down again, then on to width minus indent, leaving the arrow's base open.
        gc.drawLine(rect.x + BUBBLE_INDENT, rect.y + ARROW_HEIGHT - 1, rect.x + BUBBLE_INDENT + ARROW_OFFSET - ARROW_WIDTH, rect.y + ARROW_HEIGHT - 1);
        gc.drawLine(rect.x + BUBBLE_INDENT + ARROW_OFFSET - ARROW_WIDTH, rect.y + ARROW_HEIGHT - 1, rect.x + BUBBLE_INDENT + ARROW_OFFSET, rect.y);
        gc.drawLine(rect.x + BUBBLE_INDENT + ARROW_OFFSET, rect.y, rect.x + BUBBLE_INDENT + ARROW_OFFSET + ARROW_WIDTH, rect.y + ARROW_HEIGHT - 1);
        gc.drawLine(rect.x + BUBBLE_INDENT + ARROW_OFFSET + ARROW_WIDTH, rect.y + ARROW_HEIGHT - 1, rect.x + rect.width - BUBBLE_INDENT, rect.y + ARROW_HEIGHT - 1);

        // Left cap: half an ellipse 50 pixels wide (2 × indent), starting at 90 degrees and
        // sweeping 180 counter-clockwise, which covers the left half. With a 32-pixel client
        // height its height is 32 − 8 − 1 = 23.
        gc.fillArc(rect.x, rect.y + ARROW_HEIGHT, 2 * BUBBLE_INDENT, rect.height - ARROW_HEIGHT - 1, 90, 180);
        gc.drawArc(rect.x, rect.y + ARROW_HEIGHT, 2 * BUBBLE_INDENT, rect.height - ARROW_HEIGHT - 1, 90, 180);
        // Right cap: the same ellipse placed at width − 51, sweeping −180 (clockwise) from the top
        // to give the right half.
        gc.fillArc(rect.x + rect.width - BUBBLE_INDENT - BUBBLE_INDENT - 1, rect.y + ARROW_HEIGHT, 2 * BUBBLE_INDENT, rect.height - ARROW_HEIGHT - 1, 90, -180);
        gc.drawArc(rect.x + rect.width - BUBBLE_INDENT - BUBBLE_INDENT - 1, rect.y + ARROW_HEIGHT, 2 * BUBBLE_INDENT, rect.height - ARROW_HEIGHT - 1, 90, -180);

        // Fills the straight middle between the two caps, from indent to width − indent.
        gc.fillRectangle(rect.x + BUBBLE_INDENT, rect.y + ARROW_HEIGHT, rect.width - BUBBLE_INDENT - BUBBLE_INDENT, rect.y + rect.height - ARROW_HEIGHT);
        // Bottom outline on the last pixel row, joining the two caps.
        gc.drawLine(rect.x + BUBBLE_INDENT, rect.y + rect.height - 1, rect.x + rect.width - BUBBLE_INDENT, rect.y + rect.height - 1);

        // The old pair is safe to release only now, after the label holds the new one.
        if (colorMsgBubbleBG != null)
            colorMsgBubbleBG.dispose();
        if (colorMsgBubbleFG != null)
            colorMsgBubbleFG.dispose();
        // Keeps the new pair so the next paint or the dispose listener can release it.
        colorMsgBubbleBG = colBg;
        colorMsgBubbleFG = colFg;
    }

    /**
     * Returns the size measured in createPageContent, or null if the content has not been built
     * yet.
     */
    @Override
    public Point getPreferredSize() {
        return preferredSize;
    }

    /**
     * Sets all 22 selectors to their default values from the store without changing the stored
     * values. Then it releases and rebuilds every sample Color so the previews match.
     */
    @Override
    public void loadDefaultValuesIntoControls() {
        // Populate all controls with default preference values
        colselInboundBG1.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.bg1"));
        colselInboundBG2.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.bg2"));
        colselInboundFG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.fg"));

        colselOutboundBG1.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.bg1"));
        colselOutboundBG2.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.bg2"));
        colselOutboundFG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.fg"));

        colselMsgBubbleBG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.bubble.bg"));
        colselMsgBubbleFG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.bubble.fg"));

        colselInformationBG1.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.information.bg1"));
        colselInformationBG2.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.information.bg2"));
        colselInformationFG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.information.fg"));

        colselWarningBG1.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.bg1"));
        colselWarningBG2.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.bg2"));
        colselWarningFG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.fg"));

        colselErrorBG1.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.error.bg1"));
        colselErrorBG2.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.error.bg2"));
        colselErrorFG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.error.fg"));

        colselNoticeboardFG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.noticeboard.fg"));
        colselNoticeboardBG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.noticeboard.bg"));
        colselNoticeFG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.fg"));
        colselNoticeBG.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.bg"));
        colselNoticeLine.setColorValue(PreferenceConverter.getDefaultColor(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.line"));

        // disposeColors must run first, because showColoursOnSamples overwrites each Color field
        // without releasing what it held.
        disposeColors();
        showColoursOnSamples();
        // Flushes the repaints queued by the rebuild.
        compMain.update();
    }

    /**
     * Same flow as loading the defaults, but reads the current stored value for each of the 22
     * keys.
     */
    @Override
    public void loadValuesIntoControls() {
        // Populate all controls with values from the preference store
        colselInboundBG1.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.bg1"));
        colselInboundBG2.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.bg2"));
        colselInboundFG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.fg"));

        colselOutboundBG1.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.bg1"));
        colselOutboundBG2.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.bg2"));
        colselOutboundFG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.fg"));

        colselMsgBubbleBG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.bubble.bg"));
        colselMsgBubbleFG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.bubble.fg"));

        colselInformationBG1.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.information.bg1"));
        colselInformationBG2.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.information.bg2"));
        colselInformationFG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.information.fg"));

        colselWarningBG1.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.bg1"));
        colselWarningBG2.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.bg2"));
        colselWarningFG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.fg"));

        colselErrorBG1.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.error.bg1"));
        colselErrorBG2.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.error.bg2"));
        colselErrorFG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.error.fg"));

        colselNoticeboardFG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.noticeboard.fg"));
        colselNoticeboardBG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.noticeboard.bg"));
        colselNoticeFG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.fg"));
        colselNoticeBG.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.bg"));
        colselNoticeLine.setColorValue(PreferenceConverter.getColor(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.line"));

        // Release, then rebuild, in that order, so no Color built earlier is overwritten without
        // being disposed.
        disposeColors();
        showColoursOnSamples();
        compMain.update();
    }

    /**
     * Writes all 22 selector values under the keys the load methods read. The Color fields and
     * samples are not involved, so the saved values are exactly what the selectors show.
     */
    @Override
    public void storeValuesInPreferenceStore() {
        // Store all values in the control to the preference store
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.bg1", colselInboundBG1.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.bg2", colselInboundBG2.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.inbound.fg", colselInboundFG.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.bg1", colselOutboundBG1.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.bg2", colselOutboundBG2.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.outbound.fg", colselOutboundFG.getColorValue());

        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.bubble.bg", colselMsgBubbleBG.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.bubble.fg", colselMsgBubbleFG.getColorValue());

        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.information.bg1", colselInformationBG1.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.information.bg2", colselInformationBG2.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.information.fg", colselInformationFG.getColorValue());

        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.bg1", colselWarningBG1.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.bg2", colselWarningBG2.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.warning.fg", colselWarningFG.getColorValue());

        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.error.bg1", colselErrorBG1.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.error.bg2", colselErrorBG2.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.error.fg", colselErrorFG.getColorValue());

        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.noticeboard.fg", colselNoticeboardFG.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.noticeboard.bg", colselNoticeboardBG.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.fg", colselNoticeFG.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.bg", colselNoticeBG.getColorValue());
        PreferenceConverter.setValue(getPreferenceStore(), "com.melvomex.chat.preference.color.notice.line", colselNoticeLine.getColorValue());
    }

    /**
     * Reusable method to show the current RGB colour on each sample bar of the tab page
     */
    private void showColoursOnSamples(){
        // Creates new Colors without disposing the old ones, so callers must run disposeColors
        // just before this method.
        colorInboundBG1 = new Color(compMain.getDisplay(), colselInboundBG1.getColorValue());
        colorInboundBG2 = new Color(compMain.getDisplay(), colselInboundBG2.getColorValue());
        colorInboundFG = new Color(compMain.getDisplay(), colselInboundFG.getColorValue());
        // Refills both gradient slots so the array again refers to the live Colors.
        colorsInboundBG[0] = colorInboundBG1;
        colorsInboundBG[1] = colorInboundBG2;
        sampleBarInbound.setBackgroundColor(colorsInboundBG, percents, true);
        sampleBarInbound.setForegroundColor(colorInboundFG);
        sampleBarInbound.redraw();

        colorOutboundBG1 = new Color(compMain.getDisplay(), colselOutboundBG1.getColorValue());
        colorOutboundBG2 = new Color(compMain.getDisplay(), colselOutboundBG2.getColorValue());
        colorOutboundFG = new Color(compMain.getDisplay(), colselOutboundFG.getColorValue());
        colorsOutboundBG[0] = colorOutboundBG1;
        colorsOutboundBG[1] = colorOutboundBG2;
        sampleBarOutbound.setBackgroundColor(colorsOutboundBG, percents, true);
        sampleBarOutbound.setForegroundColor(colorOutboundFG);
        sampleBarOutbound.redraw();

        // The bubble builds its own colours when it repaints from the selector values.
        compMsgBubble.redraw();

        // Information, warning and error follow the same build, fill, apply and redraw sequence as
        // inbound.
        colorInformationBG1 = new Color(compMain.getDisplay(), colselInformationBG1.getColorValue());
        colorInformationBG2 = new Color(compMain.getDisplay(), colselInformationBG2.getColorValue());
        colorInformationFG = new Color(compMain.getDisplay(), colselInformationFG.getColorValue());
        colorsInformationBG[0] = colorInformationBG1;
        colorsInformationBG[1] = colorInformationBG2;
        sampleBarInformation.setBackgroundColor(colorsInformationBG, percents, true);
        sampleBarInformation.setForegroundColor(colorInformationFG);
        sampleBarInformation.redraw();

        colorWarningBG1 = new Color(compMain.getDisplay(), colselWarningBG1.getColorValue());
        colorWarningBG2 = new Color(compMain.getDisplay(), colselWarningBG2.getColorValue());
        colorWarningFG = new Color(compMain.getDisplay(), colselWarningFG.getColorValue());
        colorsWarningBG[0] = colorWarningBG1;
        colorsWarningBG[1] = colorWarningBG2;
        sampleBarWarning.setBackgroundColor(colorsWarningBG, percents, true);
        sampleBarWarning.setForegroundColor(colorWarningFG);
        sampleBarWarning.redraw();

        colorErrorBG1 = new Color(compMain.getDisplay(), colselErrorBG1.getColorValue());
        colorErrorBG2 = new Color(compMain.getDisplay(), colselErrorBG2.getColorValue());
        colorErrorFG = new Color(compMain.getDisplay(), colselErrorFG.getColorValue());
        colorsErrorBG[0] = colorErrorBG1;
        colorsErrorBG[1] = colorErrorBG2;
        sampleBarError.setBackgroundColor(colorsErrorBG, percents, true);
        sampleBarError.setForegroundColor(colorErrorFG);
        sampleBarError.redraw();

        // The board border colours go straight to the NoticeBoard; no gradient array is involved.
        colorNoticeboardBG = new Color(compMain.getDisplay(), colselNoticeboardBG.getColorValue());
        colorNoticeboardFG = new Color(compMain.getDisplay(), colselNoticeboardFG.getColorValue());
        noticeboard.setBorderBackground(colorNoticeboardBG);
        noticeboard.setBorderForeground(colorNoticeboardFG);

        // The notice gets body, text and separator colours, then redraws itself.
        colorNoticeBG = new Color(compMain.getDisplay(), colselNoticeBG.getColorValue());
        colorNoticeFG = new Color(compMain.getDisplay(), colselNoticeFG.getColorValue());
        colorNoticeLine = new Color(compMain.getDisplay(), colselNoticeLine.getColorValue());
        notice.setBackgroundColor(colorNoticeBG);
        notice.setForegroundColor(colorNoticeFG);
        notice.setSeparatorColor(colorNoticeLine);
        notice.redraw();

        // Repaints and lays out the whole preview so the board and notice show the new colours
        // together.
        noticeboard.redraw();
        compNoticeboard.redraw();
        compNoticeboard.layout();
    }

    /**
     * Releases every page-owned sample Color except the bubble pair. The fields are not cleared,
     * so they still refer to released colours until showColoursOnSamples assigns new ones. The
     * gradient arrays point at the same objects, so they need no separate release.
     */
    private void disposeColors(){
        if (colorInboundBG1 != null)
            colorInboundBG1.dispose();
        if (colorInboundBG2 != null)
            colorInboundBG2.dispose();
        if (colorInboundFG != null)
            colorInboundFG.dispose();

        if (colorOutboundBG1 != null)
            colorOutboundBG1.dispose();
        if (colorOutboundBG2 != null)
            colorOutboundBG2.dispose();
        if (colorOutboundFG != null)
            colorOutboundFG.dispose();

        if (colorInformationBG1 != null)
            colorInformationBG1.dispose();
        if (colorInformationBG2 != null)
            colorInformationBG2.dispose();
        if (colorInformationFG != null)
            colorInformationFG.dispose();

        if (colorWarningBG1 != null)
            colorWarningBG1.dispose();
        if (colorWarningBG2 != null)
            colorWarningBG2.dispose();
        if (colorWarningFG != null)
            colorWarningFG.dispose();

        if (colorErrorBG1 != null)
            colorErrorBG1.dispose();
        if (colorErrorBG2 != null)
            colorErrorBG2.dispose();
        if (colorErrorFG != null)
            colorErrorFG.dispose();

        // The five noticeboard and notice colours, released like the sample-bar ones.
        if (colorNoticeboardFG != null)
            colorNoticeboardFG.dispose();
        if (colorNoticeboardBG != null)
            colorNoticeboardBG.dispose();
        if (colorNoticeFG != null)
            colorNoticeFG.dispose();
        if (colorNoticeBG != null)
            colorNoticeBG.dispose();
        if (colorNoticeLine != null)
            colorNoticeLine.dispose();
    }

    /**
     * Adds an empty label five pixels high that spans numCols columns. The callers pass the number
     * of cells still free in the current grid row, so the next control starts a new row.
     */
    private void addSpacer(Composite comp, int numCols){
        // Horizontal Spacer
        Label label = new Label(comp, SWT.NONE);
        GridData gridData = new GridData();
        gridData.horizontalSpan = numCols;
        gridData.heightHint = 5;
        label.setLayoutData(gridData);
    }

}
