package com.melvomex.ui.controls.internal.extensions;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog that shows a wizard.
 */
public class GssWizardDialog extends WizardDialog
{
    /**
     * Constructor
     *
     * @param parent parent shell
     * @param wizard the wizard
     */
    public GssWizardDialog(final Shell parent, final IWizard wizard)
    {
        super(parent, wizard);
    }
} // GssWizardDialog
