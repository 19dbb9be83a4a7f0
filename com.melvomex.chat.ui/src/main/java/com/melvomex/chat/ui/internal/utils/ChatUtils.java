package com.melvomex.chat.ui.internal.utils;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/*
 * Useful common utilities
 */
public class ChatUtils {

	public static final String COPYRIGHT_NOTICE =
		"(c) Acme Corp 2010, 2013";
	
	/**
	 * Letters, digits, dot and underscore. isValidName accepts only names made entirely of these.
	 */
	private static final String VALID_NAME_CHARS =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._";
	
	/*
	 * Write the chat message details to the trace
	 */
	public static void traceMessageDetails(GssTrace t, String mid, ChatMessage cm) {
		
		// Nothing is read from the message unless tracing is on.
		if (GssTrace.isTracing) {
			
			String s = cm.getMessageText(t);
			
			if (s.length() > 50){
				s = s.substring(0, 49);
			}
			
			t.info(1, mid, 300, "from: " + cm.getFromUser());
			t.info(1, mid, 300, "to:   " + cm.getToUser());
			t.info(1, mid, 300, "msg:  " + s);
			t.info(1, mid, 300, "---------------------------");
		}
		
	}
	
	/*
	 * Resize a control to the width of its parent's client area, so that
	 * wrapping text (e.g. checkbox button text) is laid out in a grid layout
	 */
	public static void resizeControl(Control label) {

		Composite composite = label.getParent();
		Layout layout = composite.getLayout();
		Object data = label.getLayoutData();
		
		if (layout instanceof GridLayout) {
			
			if (data instanceof GridData) {
				
				GridLayout gridLayout = (GridLayout)layout;
				GridData gridData     = (GridData)data;
				
				Rectangle rect = composite.getClientArea();
				
				// Removes the layout margin on both sides; for example, a 400-pixel client area
				// with marginWidth 5 gives 390.
				int width = rect.width - (2 * gridLayout.marginWidth);
				
				// A zero or negative width, such as before the parent has been sized, leaves the
				// hints unchanged.
				if (width > 0) {
					
					// -1 is SWT.DEFAULT, so the height is computed for the fixed width and wrapped
					// text can grow taller.
					Point ptLabel = label.computeSize(width, SWT.DEFAULT);
					
					gridData.widthHint =  ptLabel.x;
					gridData.heightHint = ptLabel.y;
					
					// Lays the parent out again so the new hints take effect.
					composite.layout(true);
				}
				
			}
			else {
				
				if (GssTrace.isTracing) {
					GssTrace t = GssTrace.getDefault();
					t.info(1, "ChatUtils.resizeControl", 300,
						"Layout data is not GridData");
				}
			}
		}
		else {
			if (GssTrace.isTracing) {
				GssTrace t = GssTrace.getDefault();
				t.info(1, "ChatUtils.resizeControl", 300,
					"Layout data is not GridData");
			}
		}
	}
	
	/**
	* Check if a chat user or group name is valid
	* 
	* @param name chat user id
	* @return true; if valid chat user or group name
	*          false; if not valid chat user name
	*/
    public static boolean isValidName(final String name) {
		
	    // Matches one or more allowed characters, and '.' inside brackets is literal. For example,
	    // "user.1" and "a_b" pass, while "a-b" and the empty string fail.
	    String regex = "[" + VALID_NAME_CHARS + "]+";
    	
    	return name.matches(regex);
    	
    }
	
}
