/*
 * Defines the Room database over the message and TCP message tables, exposes one DAO for each, and
 * lazily builds a single shared instance. Callers reach it through getInstance or getDatabase,
 * which both return the same object.
 */
package com.torsavio.module.basecommon.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.entity.TcpMsgEntity

@Database(entities = [MessageEntity::class, TcpMsgEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun messageDao(): MessageDao


    abstract fun tcpMessageDao(): TcpMessageDao

    companion object DatabaseProvider {
        private const val databaseName = "app.db"

        @Volatile
        private var instance: AppDatabase? = null

        private fun buildDatabase(context: Context): AppDatabase {
            // Using the application context stops the singleton from holding an Activity.
            // Destructive fallback means that a version change with no migration drops and
            // recreates the tables, losing any stored rows.
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                databaseName
            ).fallbackToDestructiveMigration().build()
        }

        @JvmStatic
        fun getInstance(context: Context): AppDatabase = getDatabase(context)

        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                // The second null check, made inside the lock, stops two threads that both saw
                // null from each building a database.
                return instance ?: buildDatabase(context).also {
                    instance = it
                }
            }
        }
    }
}
