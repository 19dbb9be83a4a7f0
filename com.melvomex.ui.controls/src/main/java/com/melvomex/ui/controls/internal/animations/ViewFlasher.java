package com.melvomex.ui.controls.internal.animations;

import com.melvomex.ui.controls.internal.common.GssUiUtilities;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Animates a view's title image through a series of frames until it is closed, then puts back
 * the default image: the view's title image when the flasher was made, unless set otherwise.
 * Create and close it on the UI thread.
 */
public class ViewFlasher
{
    /** Time each frame is shown, in milliseconds */
    private static final int PERIOD = 500;

    private final IViewFlasher view;
    private final Image[] frames;
    private final Display display;
    private Image defaultImage = null;
    private int frame = 0;
    private boolean isClosed = false;

    private final Runnable step = new Runnable()
    {
        @Override
        public void run()
        {
            if (isClosed || display.isDisposed())
                return;
            setImage(frames[frame++ % frames.length]);
            display.timerExec(PERIOD, this);
        }
    };

    /**
     * Start animating a view's title image
     *
     * @param view   the view
     * @param frames the images to cycle through
     */
    public ViewFlasher(final IViewFlasher view, final Image[] frames)
    {
        this.view = view;
        this.frames = frames;
        if (view instanceof IWorkbenchPart)
            defaultImage = ((IWorkbenchPart) view).getTitleImage();

        final Shell shell = view.getShell();
        display = (shell != null && !shell.isDisposed()) ? shell.getDisplay() : GssUiUtilities.getDisplay();
        step.run();
    }

    /**
     * Set the image put back when the flasher closes
     *
     * @param image the image
     */
    public void setDefaultImage(final Image image)
    {
        defaultImage = image;
    }

    /**
     * Stop the animation and put back the default image. Closing again does nothing.
     */
    public void close()
    {
        if (isClosed)
            return;
        isClosed = true;
        if (!display.isDisposed())
        {
            display.timerExec(-1, step);
            setImage(defaultImage);
        }
    }

    private void setImage(final Image image)
    {
        if (image != null && !image.isDisposed())
            view.setTitleImage(image);
    }
} // ViewFlasher
