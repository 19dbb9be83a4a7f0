package com.melvomex.utils.internal.wmq.task;

/**
 * The listener type of GssDeleteMessage's constructors. It has no methods: every caller passes
 * null (some cast null to this type) and runs the task with execute.
 */
public interface IGssDeleteMessageListener
{
}
