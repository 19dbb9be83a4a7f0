/*
 * Drives GssDialog subclasses on the default SWT display and checks them through JFace Window
 * state. Buttons are pressed by sending Selection events straight to them, so no user input is
 * needed. The event queue is drained after open so the activation callback runs before any
 * assertion. Busy dialogs are checked under a timer guard that disposes every shell if openDialog
 * blocks, which turns a hang into a failed assertion instead of a test that never ends.
 */
package com.melvomex.ui.controls.internal.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * GssDialog passes every button to dlgButtonPressed and closes only through okPressed or
 * cancelPressed; busy dialogs end when their task ends.
 */
class GssDialogTest
{
    /**
     * Built like ChatUserAuthoritiesDialog: the buttons are chosen in createContent, Refresh and
     * Details keep the dialog open, and the default button index is out of range.
     */
    private static class TestDialog extends GssDialog
    {
        /**
         * Ids handed to dlgButtonPressed, in the order pressed; the test compares it with the ids
         * it pressed.
         */
        private final List<Integer> pressed = new ArrayList<Integer>();
        private int[] ids = {OK};
        private String[] names = {"OK"};
        private boolean isActivatedWithButtons = false;

        TestDialog()
        {
            super(null);
            // Without blocking, open returns at once, so the test can press buttons on the dialog
            // while it is still open.
            setBlockOnOpen(false);
        }

        void press(final int id)
        {
            // Fires the button's selection listeners directly, which reaches the same handler as a
            // click without any event loop.
            getButton(id).notifyListeners(SWT.Selection, new Event());
        }

        public void createContent(final Composite comp)
        {
            // The arrays are replaced here, and the test presses Refresh and Details, which exist
            // only in the replaced arrays; so it expects the dialog to read the ids and names
            // after the content is made.
            ids = new int[] {IDialogConstants.RETRY_ID, 13, OK, CANCEL};
            names = new String[] {"Refresh", "Details", "OK", "Cancel"};
            comp.setLayout(new GridLayout());
            new Label(comp, SWT.NONE).setText("Content");
            setMessage(IMessageProvider.ERROR, "Not authorised");
        }

        public void dlgButtonPressed(final int id)
        {
            pressed.add(id);
            // Only OK and CANCEL reach the closing methods; Refresh (RETRY_ID) and Details (13)
            // are only recorded, so the dialog stays open for them.
            if (id == OK)
                super.okPressed();
            else if (id == CANCEL)
                super.cancelPressed();
        }

        public void dlgActivated()
        {
            // True only if the Cancel button already exists when the dialog is activated.
            isActivatedWithButtons = getButton(CANCEL) != null;
        }

        public int[] getButtonIds()
        {
            return ids;
        }

        public String[] getButtonNames()
        {
            return names;
        }

        public int getDefaultButtonIndex()
        {
            // Four buttons give indices 0 to 3, so 13 checks that a default index out of range
            // does not stop the dialog from opening.
            return 13;
        }

        public String getDialogHelpId()
        {
            return "com.melvomex.ui.controls.Test";
        }

        public Image getDialogImage()
        {
            return null;
        }

        public String getDialogTitle()
        {
            return "Test";
        }

        public Point getPreferredSize()
        {
            return null;
        }
    }

    @Test
    void buttonsReachDlgButtonPressedAndOnlyOkOrCancelClose()
    {
        final Display display = Display.getDefault();
        final TestDialog dlg = new TestDialog();
        dlg.open();
        while (display.readAndDispatch())
        {
            // run the activation posted by open
        }
        assertTrue(dlg.isActivatedWithButtons);
        assertEquals("Not authorised", dlg.getMessage());

        dlg.press(IDialogConstants.RETRY_ID);
        dlg.press(13);
        // Both presses were recorded, and the next check shows that neither closed the shell.
        assertEquals(List.of(IDialogConstants.RETRY_ID, 13), dlg.pressed);
        assertNotNull(dlg.getShell());

        dlg.press(Window.OK);
        // A JFace Window drops its shell reference on close, so null shows that OK closed the
        // dialog.
        assertNull(dlg.getShell());
        assertEquals(Window.OK, dlg.getReturnCode());

        final TestDialog cancelled = new TestDialog();
        cancelled.open();
        // No events are drained first, so closing must not depend on activation having run.
        cancelled.press(Window.CANCEL);
        assertNull(cancelled.getShell());
        assertEquals(Window.CANCEL, cancelled.getReturnCode());
    }

    /**
     * Like the anonymous login dialog: with a 16-pixel title image and the message set on
     * activation, the shell must still show all its content.
     */
    @Test
    void dialogWithSmallTitleImageShowsAllItsContent()
    {
        final Display display = Display.getDefault();
        // The test creates the image and disposes it after the dialog is closed.
        final Image image = new Image(display, 16, 16);
        final TestDialog dlg = new TestDialog()
        {
            public void createContent(final Composite comp)
            {
                comp.setLayout(new GridLayout());
                for (int i = 0; i < 8; i++)
                    new Label(comp, SWT.NONE).setText("Information line " + i);
                new Text(comp, SWT.BORDER);
            }

            public void dlgActivated()
            {
                setMessage(IMessageProvider.ERROR, "Enter a name");
            }

            public Image getDialogImage()
            {
                return image;
            }
        };
        dlg.open();
        while (display.readAndDispatch())
        {
            // run the activation posted by open
        }
        final Shell shell = dlg.getShell();
        // The preferred height is computed again with changed set; the shell must be at least that
        // tall, so the message set during activation cannot push content out of view.
        assertTrue(shell.getSize().y >= shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
        dlg.close();
        image.dispose();
    }

    @Test
    void busyDialogEndsWhenTaskEndsBeforeOrWhileOpen() throws Exception
    {
        final Display display = Display.getDefault();
        // One-element array so the lambda can set the flag.
        final boolean[] isHung = {false};
        // If openDialog never returns, disposing every shell ends its wait, and the flag records
        // the hang.
        final Runnable guard = () ->
        {
            isHung[0] = true;
            for (final Shell shell : display.getShells())
                shell.dispose();
        };
        final GssBusyDialog busy = new GssBusyDialog(null, null, "Test", false);

        // the task ends on its thread before the dialog is reset and opened
        final Thread task = new Thread(busy::closeDialog);
        task.start();
        // join makes closeDialog finish before resetDialog runs, so this case covers a task that
        // ends first and must still let openDialog return.
        task.join();
        busy.resetDialog();
        busy.setTextString("Working");
        display.timerExec(5000, guard);
        busy.openDialog();
        assertFalse(isHung[0]);

        // the task ends while the dialog is open
        busy.resetDialog();
        new Thread(() ->
        {
            try
            {
                // The delay lets openDialog start waiting before the task ends.
                Thread.sleep(200);
            }
            catch (final InterruptedException e)
            {
                // close at once
            }
            busy.closeDialog();
        }).start();
        busy.openDialog();
        // Cancels the guard scheduled before the first open, which still covered this one, so it
        // cannot dispose the shells of later tests.
        display.timerExec(-1, guard);
        assertFalse(isHung[0]);
    }
}
