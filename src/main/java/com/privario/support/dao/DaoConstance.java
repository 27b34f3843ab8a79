/*
 * Holds the row id column name and its cursor index, used by the DAO helpers.
 */
package com.privario.support.dao;

public class DaoConstance {
	public static final String ROWID = "_id";
	public static final int ROWID_COLUMNINDEX = 0;
}
