package com.melvomex.ui.controls.internal.animations;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * A view whose title image a ViewFlasher animates.
 */
public interface IViewFlasher
{
    /**
     * @return the shell whose display runs the animation
     */
    Shell getShell();

    /**
     * Set the title (tab) image of the view
     *
     * @param titleImage the image
     */
    void setTitleImage(Image titleImage);

    /**
     * Chat has been disabled
     */
    void chatDisabled();

    /**
     * Chat has been enabled
     */
    void chatEnabled();
} // IViewFlasher
