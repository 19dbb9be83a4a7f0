package com.melvomex.ui.controls.internal.animations;

import org.eclipse.swt.widgets.Shell;

/**
 * A tree node whose label is animated.
 */
public interface ITreeNodeLabelFlasher
{
    /**
     * @return the shell whose display runs the animation
     */
    Shell getShell();

    /**
     * @param label the label to show
     */
    void setLabel(String label);

    /**
     * @return the label shown
     */
    String getLabel();

    /**
     * Redraw the tree
     */
    void refresh();

    /**
     * The animation has finished
     */
    void finished();
} // ITreeNodeLabelFlasher
