/*
 * Turns the cursor's current row into an entity; DaoUtils calls it once per row it reads.
 */
package com.privario.support.dao;

import android.database.Cursor;

import com.privario.support.entity.AbstractEntity;

public interface RowMapper {
	AbstractEntity mapRow(Cursor cursor);
}
