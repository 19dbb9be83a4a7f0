package com.melvomex.utils.internal.wmq.task;

import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.pcf.PCFException;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks the queue manager, on construction, for the accumulated authorities of a principal on an
 * object (PCF MQCMD_INQUIRE_ENTITY_AUTH)
 */
public class GssGetAccumulatedAuthority
{
	private final Set<Integer> authorities = new HashSet<Integer>();
	private int rc = 0;

	/**
	 * Ask for the authorities
	 * 
	 * @param t - the trace
	 * @param owner - the authorities object asking
	 * @param qm - the queue manager
	 * @param objectName - the object (profile) name
	 * @param objectType - MQOT_* type of the object
	 * @param principal - the principal
	 */
	public GssGetAccumulatedAuthority(GssTrace t, GssUserAuthorities owner, GssQueueManager qm, String objectName, int objectType,
			String principal)
	{
		t.in(1, "GssGetAccumulatedAuthority.GssGetAccumulatedAuthority"); //$NON-NLS-1$
		PCFMessage request = new PCFMessage(88); // MQCMD_INQUIRE_ENTITY_AUTH
		request.addParameter(MQConstants.MQCACF_ENTITY_NAME, principal);
		request.addParameter(1118, 1); // MQIACF_ENTITY_TYPE = MQZAET_PRINCIPAL
		request.addParameter(MQConstants.MQCACF_AUTH_PROFILE_NAME, objectName);
		request.addParameter(MQConstants.MQIACF_OBJECT_TYPE, objectType);
		ArrayList<PCFMessage> responses = new ArrayList<PCFMessage>();
		rc = qm.sendPcf(t, request, "Error inquiring authorities of " + principal, responses); //$NON-NLS-1$
		try
		{
			for (PCFMessage response : responses)
				for (int auth : response.getIntListParameterValue(MQConstants.MQIACF_AUTHORIZATION_LIST))
					authorities.add(Integer.valueOf(auth));
		}
		catch (PCFException e)
		{
			GssWmqTraceException.format(t, "GssGetAccumulatedAuthority.GssGetAccumulatedAuthority", "Error inquiring authorities of " + principal, e); //$NON-NLS-1$ //$NON-NLS-2$
			rc = e.getReason();
		}
		if (GssTrace.isTracing)
			t.info(1, "GssGetAccumulatedAuthority.GssGetAccumulatedAuthority", 300, principal + " on " + objectName + ": " + authorities + ", rc = " + rc); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		t.out(1, "GssGetAccumulatedAuthority.GssGetAccumulatedAuthority", rc); //$NON-NLS-1$
	}

	// Whether an MQAUTH_* value was granted
	private boolean has(int auth)
	{
		return authorities.contains(Integer.valueOf(auth));
	}

	/** @return 0, or the reason code of the failed inquiry (2292 for an unknown principal) */
	public int getRc()
	{
		return rc;
	}

	/** @return whether connect (MQAUTH_CONNECT) is granted */
	public boolean hasConnectAuthority()
	{
		return has(5);
	}

	/** @return whether inq (MQAUTH_INQUIRE) is granted */
	public boolean hasInqAuthority()
	{
		return has(10);
	}

	/** @return whether crt (MQAUTH_CREATE) is granted */
	public boolean hasCrtAuthority()
	{
		return has(6);
	}

	/** @return whether put (MQAUTH_OUTPUT) is granted */
	public boolean hasPutAuthority()
	{
		return has(11);
	}

	/** @return whether get (MQAUTH_INPUT) is granted */
	public boolean hasGetAuthority()
	{
		return has(9);
	}

	/** @return whether browse (MQAUTH_BROWSE) is granted */
	public boolean hasBrowseAuthority()
	{
		return has(2);
	}

	/** @return whether pub (MQAUTH_PUBLISH) is granted */
	public boolean hasPubAuthority()
	{
		return has(19);
	}

	/** @return whether sub (MQAUTH_SUBSCRIBE) is granted */
	public boolean hasSubAuthority()
	{
		return has(20);
	}
}
