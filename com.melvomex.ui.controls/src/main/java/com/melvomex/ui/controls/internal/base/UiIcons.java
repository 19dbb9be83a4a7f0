package com.melvomex.ui.controls.internal.base;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * The icons of the UI controls plug-in. A key is mapped to a file in the plug-in's icons folder,
 * read through the class path (else the bundle entry) and kept in an image registry. A key without a readable file gets
 * the missing image.
 */
public class UiIcons
{
    /** Key to file name */
    private static final Map<String, String> FILES = new HashMap<String, String>();

    static
    {
        FILES.put("com.melvomex.blank", "blank.png"); //$NON-NLS-1$ //$NON-NLS-2$
        FILES.put("com.melvomex.tick", "tick.png"); //$NON-NLS-1$ //$NON-NLS-2$
        FILES.put("com.melvomex.cross", "cross.png"); //$NON-NLS-1$ //$NON-NLS-2$
        FILES.put("com.melvomex.question.mark", "question_mark.png"); //$NON-NLS-1$ //$NON-NLS-2$
        FILES.put("com.melvomex.magnifying.glass", "magnifying_glass.png"); //$NON-NLS-1$ //$NON-NLS-2$
        FILES.put("com.melvomex.pin", "pin.png"); //$NON-NLS-1$ //$NON-NLS-2$
        FILES.put("com.melvomex.noticeboard.pin", "noticeboard_pin.png"); //$NON-NLS-1$ //$NON-NLS-2$
        FILES.put("com.melvomex.view.menu", "view_menu.png"); //$NON-NLS-1$ //$NON-NLS-2$
        FILES.put("com.melvomex.chat.icon.grail.16", "grail_16.png"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Images by key, created on the UI thread at first use */
    private static ImageRegistry registry = null;

    /**
     * Get the image for a key
     *
     * @param key icon key
     * @return the image, the missing image when the key has no file
     */
    public static synchronized Image get(final String key)
    {
        if (registry == null)
            registry = new ImageRegistry();

        Image image = registry.get(key);
        if (image == null && registry.getDescriptor(key) == null)
        {
            final String file = FILES.get(key);
            URL url = (file == null) ? null : UiIcons.class.getResource("/icons/" + file); //$NON-NLS-1$
            if (url == null && file != null && UiActivator.getDefault() != null)
                url = UiActivator.getDefault().getBundle().getEntry("icons/" + file); //$NON-NLS-1$
            registry.put(key, (url == null) ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url));
            image = registry.get(key);
        }
        return image;
    }
} // UiIcons
