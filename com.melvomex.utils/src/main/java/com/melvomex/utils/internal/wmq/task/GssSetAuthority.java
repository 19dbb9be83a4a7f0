package com.melvomex.utils.internal.wmq.task;

import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import java.util.Arrays;
import java.util.List;

/**
 * Grants, on construction, authorities to a principal on an object (PCF MQCMD_SET_AUTH_REC). The
 * authorities are named as in setmqaut: browse, connect, crt, get, inq, pub, put, sub.
 */
public class GssSetAuthority
{
	/** The authority keywords, and their MQAUTH_* values below */
	private static final List<String> KEYWORDS = Arrays.asList("browse", "connect", "crt", "get", "inq", "pub", "put", "sub"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	private static final int[] AUTHS = { 2, 5, 6, 9, 10, 19, 11, 20 };

	private int rc = 0;

	/**
	 * Grant the authorities
	 * 
	 * @param t - the trace
	 * @param owner - the authorities object asking
	 * @param qm - the queue manager
	 * @param objectName - the object (profile) name
	 * @param objectType - MQOT_* type of the object
	 * @param principal - the principal
	 * @param auths - the authority keywords
	 */
	public GssSetAuthority(GssTrace t, GssUserAuthorities owner, GssQueueManager qm, String objectName, int objectType, String principal,
			String[] auths)
	{
		t.in(1, "GssSetAuthority.GssSetAuthority"); //$NON-NLS-1$
		int[] add = new int[auths.length];
		for (int i = 0; i < auths.length; i++)
			add[i] = AUTHS[KEYWORDS.indexOf(auths[i])];
		PCFMessage request = new PCFMessage(90); // MQCMD_SET_AUTH_REC
		request.addParameter(MQConstants.MQCACF_AUTH_PROFILE_NAME, objectName);
		request.addParameter(MQConstants.MQIACF_OBJECT_TYPE, objectType);
		request.addParameter(MQConstants.MQCACF_PRINCIPAL_ENTITY_NAMES, new String[] { principal });
		request.addParameter(MQConstants.MQIACF_AUTH_ADD_AUTHS, add);
		rc = qm.sendPcf(t, request, "Error setting authorities of " + principal, null); //$NON-NLS-1$
		if (GssTrace.isTracing)
			t.info(1, "GssSetAuthority.GssSetAuthority", 300, "Grant " + Arrays.asList(auths) + " to " + principal + " on " + objectName + ", rc = " + rc); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		t.out(1, "GssSetAuthority.GssSetAuthority", rc); //$NON-NLS-1$
	}

	/** @return 0, or the reason code of the failed command */
	public int getRc()
	{
		return rc;
	}
}
