/*
 * Empty Room DAO base class that WashAppDaoImpl extends.
 */
package app.wash.dao;

import androidx.room.Dao;

@Dao
public abstract class WashAppDao {
}
