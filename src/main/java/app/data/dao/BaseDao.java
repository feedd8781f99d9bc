/*
 * Empty abstract class carrying Room's @Dao annotation; it declares no queries.
 */
package app.data.dao;

import androidx.room.Dao;

@Dao
public abstract class BaseDao {
}
