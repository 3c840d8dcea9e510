package com.common.db;

/**
 * Base of the list models. It declares no other field, since subclasses are read by Gson and a
 * field name declared twice would make Gson fail.
 */
public class ModelBase {
	/** Whether the row is checked in a list's edit mode. */
	public boolean mCheck;
}
