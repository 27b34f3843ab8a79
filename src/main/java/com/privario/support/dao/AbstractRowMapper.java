/*
 * Base row mapper: mapRow returns null unless a subclass overrides it, and the protected helper
 * copies the cursor's row id column into an entity's id.
 */
package com.privario.support.dao;

import android.database.Cursor;

import com.privario.support.entity.AbstractEntity;
import com.privario.support.entity.AbstractIdentifyEntity;

public abstract class AbstractRowMapper implements RowMapper {
	@Override
	public AbstractEntity mapRow(Cursor cursor) {
		return null;
	}
	
	protected void mapRow(Cursor cursor, AbstractIdentifyEntity identifyEntity) {
		identifyEntity.setId(cursor.getLong(DaoConstance.ROWID_COLUMNINDEX));
	}
}
