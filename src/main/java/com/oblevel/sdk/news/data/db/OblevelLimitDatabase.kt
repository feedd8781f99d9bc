/*
 * Room database, schema version 1, whose only table holds LimitEntity rows, reached through
 * limitDao; callers use getInstance so that one instance is shared.
 */
package com.oblevel.sdk.news.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * 用于记录 「记录保存时间（startTime）之后的周期（timeInterval）内累计的次数」
 */
@Database(entities = [LimitEntity::class], version = 1, exportSchema = false)
abstract class OblevelLimitDatabase: RoomDatabase() {

    abstract fun limitDao(): LimitDao

    companion object{
        const val DATABASE_NAME = "oblevel-limit"

        @Volatile
        private var instance: OblevelLimitDatabase? = null

        /**
         * The volatile read skips the lock once the database exists, and the second check inside
         * synchronized stops racing threads from building two databases; only the first caller's
         * context is used.
         */
        fun getInstance(context: Context): OblevelLimitDatabase =
            instance ?: synchronized(this){
                instance ?: buildDatabase(context).also{ instance = it }
            }

        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context,
                OblevelLimitDatabase::class.java,
                DATABASE_NAME
            ).build()

    }

}
