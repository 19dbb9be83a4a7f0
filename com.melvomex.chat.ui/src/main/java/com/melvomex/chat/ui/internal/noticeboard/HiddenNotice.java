/*
 * Records which chat group a notice belongs to, keyed by its notice id, so that equality and
 * hashing depend on the id alone and an entry can be found either by another HiddenNotice or by
 * the bare Long id.
 */
package com.melvomex.chat.ui.internal.noticeboard;

import com.melvomex.utils.internal.trace.GssTrace;

import java.util.Objects;

public class HiddenNotice
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	private String chatGroup = "";
	private Long noticeId = 0L;

	public HiddenNotice(GssTrace t, Long id, String group)
	{
		noticeId = id;
		chatGroup = group;
	}

	public String getChatGroup()
	{
		return chatGroup;
	}

	public Long getNoticeId()
	{
		return noticeId;
	}

	// Equal to another hidden notice or a Long with the same notice id
	@Override
	public boolean equals(Object obj)
	{
		boolean retValue = false;

		if (obj == this)
			retValue = true;
		else if (obj instanceof HiddenNotice)
		{
			HiddenNotice notice = (HiddenNotice) obj;

			// The chat group is ignored, so two notices with the same id match even if their
			// groups differ.
			if (Objects.equals(notice.getNoticeId(), getNoticeId()))
				retValue = true;
		}
		else if (obj instanceof Long)
		{
			Long id = (Long) obj;

			if (Objects.equals(id, getNoticeId()))
				retValue = true;
		}

		return retValue;
	}

	@Override
	public int hashCode()
	{
		// Hashing only the id keeps this consistent with equals, and gives the same hash as the
		// Long id itself.
		return Objects.hashCode(getNoticeId());
	}
}
