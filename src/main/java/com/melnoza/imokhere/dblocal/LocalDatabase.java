/*
 * Holds one process-wide Room database file named "local-db" at version 2, with ClientDb as its
 * only entity. get builds it on the first call, registering the version 1 to 2 migration, and
 * returns the same instance on later calls. clientDao gives access to the table.
 */
package com.melnoza.imokhere.dblocal;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

@Database(entities = {ClientDb.class}, version = 2)
public abstract class LocalDatabase extends RoomDatabase {

    private static volatile LocalDatabase instance = null;

    // Synchronized, so two threads making the first call at the same time cannot each build a
    // database.
    public static synchronized LocalDatabase get(Context context) {

        if (instance == null) {
            // The application context is used so that the long-lived instance does not keep the
            // passed-in Activity or Service alive.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    LocalDatabase.class, "local-db")
                    .addMigrations(MIGRATION_1_2)
                    .build();
        }
        return instance;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rebuilds ClientDb: create a table with the version-2 schema, copy every row across
            // keeping its id, drop the old table, and rename the new one into place. The new
            // definition must match the shape checked in validateMigration, or opening throws
            // IllegalStateException.
            database.execSQL("CREATE TABLE IF NOT EXISTS `ClientDb_TEMP` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    " `clientId` TEXT, `clientLabel` TEXT, `clientPhotoUri` TEXT)");
            database.execSQL("INSERT INTO `ClientDb_TEMP` " +
                    "(id, clientId, clientLabel, clientPhotoUri) " +
                    "SELECT id, clientId, clientLabel, clientPhotoUri " +
                    "FROM `ClientDb`");
            database.execSQL("DROP TABLE `ClientDb`");
            database.execSQL("ALTER TABLE `ClientDb_TEMP` RENAME TO `ClientDb`");
        }
    };

    /**
     * See {@link ClientDao_Impl}.
     */
    public abstract ClientDao clientDao();

    public static void destroyInstance() {
        // The next get call builds a fresh instance; the old one is not closed here.
        instance = null;
    }
}
