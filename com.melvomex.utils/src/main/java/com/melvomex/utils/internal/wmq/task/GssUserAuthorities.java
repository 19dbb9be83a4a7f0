package com.melvomex.utils.internal.wmq.task;

import com.ibm.mq.constants.CMQC;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssWmqCommon;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

/**
 * The GSS authorities of a principal: connect and inq on the queue manager and browse on the GSS
 * administration queue, plus crt, get and put on it for an administrator. getAuthorities loads
 * them; setGssClientAuthorities and setGssAdminAuthorities grant the missing ones.
 */
public class GssUserAuthorities
{
	/** The principal */
	protected String principalName;

	/** The queue manager */
	protected GssQueueManager gssQueueManager;

	private final boolean admin;
	private boolean connect = false;
	private boolean inquire = false;
	private boolean browseAdminQueue = false;
	private boolean crtAdminQueue = false;
	private boolean getAdminQueue = false;
	private boolean putAdminQueue = false;

	/**
	 * Create the authorities of a principal
	 * 
	 * @param t - the trace
	 * @param qm - the queue manager
	 * @param principal - the principal
	 * @param admin - whether the administrator authorities are wanted too
	 * @param load - load the authorities now
	 */
	public GssUserAuthorities(GssTrace t, GssQueueManager qm, String principal, boolean admin, boolean load)
	{
		gssQueueManager = qm;
		principalName = principal;
		this.admin = admin;
		if (load)
			getAuthorities(t);
	}

	/**
	 * Load the authorities from the queue manager
	 * 
	 * @param t - the trace
	 * @return 0, or the reason code of the first failed inquiry
	 */
	public int getAuthorities(GssTrace t)
	{
		t.in(1, "GssUserAuthorities.getAuthorities"); //$NON-NLS-1$
		GssGetAccumulatedAuthority auth = new GssGetAccumulatedAuthority(t, this, gssQueueManager, gssQueueManager.getObjectName(), CMQC.MQOT_Q_MGR,
				principalName);
		int rc = auth.getRc();
		connect = auth.hasConnectAuthority();
		inquire = auth.hasInqAuthority();
		// MQOT_Q
		auth = new GssGetAccumulatedAuthority(t, this, gssQueueManager, GssWmqCommon.GSS_ADMIN_QUEUE_NAME, 1, principalName);
		if (rc == 0)
			rc = auth.getRc();
		browseAdminQueue = auth.hasBrowseAuthority();
		crtAdminQueue = auth.hasCrtAuthority();
		getAdminQueue = auth.hasGetAuthority();
		putAdminQueue = auth.hasPutAuthority();
		t.out(1, "GssUserAuthorities.getAuthorities", rc); //$NON-NLS-1$
		return rc;
	}

	/**
	 * Grant the missing client authorities: connect, inq and browse
	 * 
	 * @param t - the trace
	 * @return 0, or the reason code of the failed grant
	 */
	protected int setGssClientAuthorities(GssTrace t)
	{
		int rc = 0;
		t.in(1, "GssUserAuthorities.setGssClientAuthorities"); //$NON-NLS-1$
		if (!connect || !inquire)
		{
			rc = new GssSetAuthority(t, this, gssQueueManager, gssQueueManager.getObjectName(), CMQC.MQOT_Q_MGR, principalName,
					new String[] { "connect", "inq" }).getRc(); //$NON-NLS-1$ //$NON-NLS-2$
			connect = inquire = rc == 0;
		}
		if (!browseAdminQueue && rc == 0)
		{
			rc = new GssSetAuthority(t, this, gssQueueManager, GssWmqCommon.GSS_ADMIN_QUEUE_NAME, 1, principalName,
					new String[] { "browse" }).getRc(); //$NON-NLS-1$
			browseAdminQueue = rc == 0;
		}
		t.out(1, "GssUserAuthorities.setGssClientAuthorities", rc); //$NON-NLS-1$
		return rc;
	}

	/**
	 * Grant the missing administrator authorities: the client ones plus crt, get and put
	 * 
	 * @param t - the trace
	 * @return 0, or the reason code of the failed grant
	 */
	protected int setGssAdminAuthorities(GssTrace t)
	{
		t.in(1, "GssUserAuthorities.setGssAdminAuthorities"); //$NON-NLS-1$
		int rc = setGssClientAuthorities(t);
		if ((!crtAdminQueue || !getAdminQueue || !putAdminQueue) && rc == 0)
		{
			rc = new GssSetAuthority(t, this, gssQueueManager, GssWmqCommon.GSS_ADMIN_QUEUE_NAME, 1, principalName,
					new String[] { "crt", "get", "put" }).getRc(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			crtAdminQueue = getAdminQueue = putAdminQueue = rc == 0;
		}
		t.out(1, "GssUserAuthorities.setGssAdminAuthorities", rc); //$NON-NLS-1$
		return rc;
	}

	/** @return whether the principal holds every GSS authority it needs */
	public boolean hasGssAuthorities()
	{
		return connect && inquire && browseAdminQueue && (!admin || (crtAdminQueue && getAdminQueue && putAdminQueue));
	}

	/** @return whether connect is granted on the queue manager */
	public boolean hasConnectToQueueManager()
	{
		return connect;
	}

	/** @return whether inq is granted on the queue manager */
	public boolean hasInquireToQueueManager()
	{
		return inquire;
	}

	/** @return whether browse is granted on the GSS administration queue */
	public boolean hasBrowseFromGssAdminQueue()
	{
		return browseAdminQueue;
	}

	/** @return whether crt is granted on the GSS administration queue */
	public boolean hasCrtGssAdminQueue()
	{
		return crtAdminQueue;
	}

	/** @return whether get is granted on the GSS administration queue */
	public boolean hasGetFromGssAdminQueue()
	{
		return getAdminQueue;
	}

	/** @return whether put is granted on the GSS administration queue */
	public boolean hasPutToGssAdminQueue()
	{
		return putAdminQueue;
	}
}
