package com.melvomex.ui.controls.internal.extensions;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * A number spinner.
 */
public class GssSpinner extends Spinner
{
    /**
     * Constructor
     *
     * @param parent parent composite
     * @param style  SWT style
     */
    public GssSpinner(final Composite parent, final int style)
    {
        super(parent, style);
    }

    /**
     * Allow this subclass of an SWT widget.
     */
    @Override
    protected void checkSubclass()
    {
        // subclassing Spinner is safe: no behaviour is changed
    }
} // GssSpinner
