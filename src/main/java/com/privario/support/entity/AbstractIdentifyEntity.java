package com.privario.support.entity;

import java.util.UUID;

/**
 * guid is stored as given and stays null until set.
 */
public class AbstractIdentifyEntity extends AbstractEntity {
	/** GUID */
	protected UUID guid;

	/**
	 * @return {@link #guid}
	 */
	public UUID getGuid() {
		return guid;
	}

	/**
	 * @param guid
	 *            {@link AbstractIdentifyEntity#guid}
	 */
	public void setGuid(UUID guid) {
		this.guid = guid;
	}
}
