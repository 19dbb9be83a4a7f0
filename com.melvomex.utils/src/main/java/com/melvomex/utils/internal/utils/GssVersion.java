package com.melvomex.utils.internal.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version such as "1.0.1". Numeric parts compare as numbers, other parts as text, and
 * missing parts count as 0, so "1.0" equals "1.0.0". A null version counts as "0".
 */
public class GssVersion implements Comparable<GssVersion>
{
	private final String text;

	// The parts with leading zeros of numbers and trailing zero parts removed
	private final List<String> parts = new ArrayList<String>();

	/**
	 * Constructor
	 * 
	 * @param version - the dotted version, may be null
	 */
	public GssVersion(String version)
	{
		text = version;
		if (version != null)
		{
			for (String part : version.trim().split("\\.")) //$NON-NLS-1$
			{
				parts.add(!isNumber(part) ? part : part.isEmpty() ? "0" : part.replaceFirst("^0+(?=.)", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		while (!parts.isEmpty() && "0".equals(parts.get(parts.size() - 1))) //$NON-NLS-1$
		{
			parts.remove(parts.size() - 1);
		}
	}

	/**
	 * Compare with another version, part by part
	 * 
	 * @param other - the other version
	 * @return negative, 0 or positive as this version is lower, equal or higher
	 */
	@Override
	public int compareTo(GssVersion other)
	{
		int n = Math.max(parts.size(), other.parts.size());
		for (int i = 0; i < n; i++)
		{
			String a = (i < parts.size()) ? parts.get(i) : "0"; //$NON-NLS-1$
			String b = (i < other.parts.size()) ? other.parts.get(i) : "0"; //$NON-NLS-1$
			int rc;
			if (isNumber(a) && isNumber(b))
				rc = (a.length() != b.length()) ? a.length() - b.length() : a.compareTo(b);
			else if (isNumber(a) != isNumber(b))
				rc = isNumber(a) ? -1 : 1;
			else
				rc = a.compareTo(b);
			if (rc != 0)
				return rc;
		}
		return 0;
	}

	/**
	 * @return true if the other object is an equal version
	 */
	@Override
	public boolean equals(Object other)
	{
		return (other instanceof GssVersion) && parts.equals(((GssVersion) other).parts);
	}

	/**
	 * @return a hash code consistent with equals
	 */
	@Override
	public int hashCode()
	{
		return parts.hashCode();
	}

	/**
	 * @return the version text as given ("" for null)
	 */
	@Override
	public String toString()
	{
		return (text == null) ? "" : text; //$NON-NLS-1$
	}

	/**
	 * Return true if a part is all digits (an empty part counts as a number)
	 */
	private static boolean isNumber(String part)
	{
		for (int i = 0; i < part.length(); i++)
		{
			if (part.charAt(i) < '0' || part.charAt(i) > '9')
				return false;
		}
		return true;
	}
}
