package com.privario.support.entity;

/**
 * Base of every entity; id holds the row's _id.
 */
public class AbstractEntity {
	protected long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
