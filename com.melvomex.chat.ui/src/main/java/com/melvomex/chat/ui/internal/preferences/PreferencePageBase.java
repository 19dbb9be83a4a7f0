package com.melvomex.chat.ui.internal.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This abstract superclass is the basis of each of the Chat UI preference pages
 * and handles many of the common behaviours expected of any preference page. It
 * initiates the loading and saving of the page's values in the relevant
 * preference store.
 * <p>
 * The PreferencePageBase class implements the
 * <code>IWorkbenchPreferencePage</code> interface, and extends the
 * <code>PreferencePage</code> class. It combines the functionality of both
 * these classes and provides a simple structure for use in subclasses where the
 * details of the specific items in each page are handled in the subclasses.
 * <p>
 * PreferencePageBase defines five abstract methods for this purpose
 * <ul>
 * <li>loadDefaultValuesIntoControls - To load the preference pages controls
 * with the default values</li>
 * 
 * <li>loadValuesIntoControls - To Load the preference page's controls with the
 * values from the preference store</li>
 * 
 * <li>storeValuesInPreferenceStore - To store the current values of the
 * preference pages controls into the preference store</li>
 * 
 * <li>createPageContent - To create the content for each preference page once
 * the relevant Composite is available</li>
 * 
 * <li>getPreferredSize - To provide the preferred size of the page</li>
 * 
 * </ul>
 */
public abstract class PreferencePageBase extends PreferencePage implements
		IWorkbenchPreferencePage {
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/**
	 * A public no-argument constructor lets the workbench create subclass pages without arguments.
	 */
	public PreferencePageBase() {
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {

		// Controls are created before values are loaded, so loadValuesIntoControls can assume
		// every control exists.
		Composite mainComposite = new Composite(parent, SWT.NONE);
		createPageContent(mainComposite);
		loadValuesIntoControls();
		return mainComposite;
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {
		// Only the controls change here. The preference store is not written until performOk.
		loadDefaultValuesIntoControls();
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		// Values are written to the store before the superclass completes OK handling.
		storeValuesInPreferenceStore();
		return super.performOk();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// PreferenceInitialiser must have been constructed before this runs, otherwise the page
		// gets a null store.
		setPreferenceStore(PreferenceInitialiser.getPreferenceStore());
	}

	/**
	 * Loads the default values for all controls on the page. This method is
	 * called from the performDefaults method in the base class for each page.
	 * performDefaults is the action performed when the Defaults button is
	 * pressed on each page.
	 */
	public abstract void loadDefaultValuesIntoControls();

	/**
	 * Loads the saved values for all controls on the page. This method is
	 * called from the createContents method for each page after the page
	 * content has been created.
	 */
	public abstract void loadValuesIntoControls();

	/**
	 * Causes the controls on the page to save new values to the preference
	 * store. This method is called from the performOk method for each page.
	 */
	public abstract void storeValuesInPreferenceStore();

	/**
	 * Creates the content on an empty Composite provided by the base class. All
	 * the controls required for the page should be added to the composite and
	 * initialised.
	 * 
	 * @param parent
	 *            The empty parent Composite on which the page controls should
	 *            be created.
	 */
	public abstract void createPageContent(Composite parent);

	/**
	 * The preferred size for the page
	 * 
	 * @return The preferred size as a SWT Point object
	 */
	public abstract Point getPreferredSize();

}
