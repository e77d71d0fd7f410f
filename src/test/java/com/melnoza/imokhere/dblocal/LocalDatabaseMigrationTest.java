/*
 * Builds a version 1 SQLite file named local-db by hand with one ClientDb row, then opens it
 * through LocalDatabase.get. The test checks that the row's id, label and photo path survive and
 * that the database now reports version 2. TestSupport.reset runs after the test.
 */
package com.melnoza.imokhere.dblocal;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.melnoza.imokhere.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseMigrationTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void versionOneDatabaseKeepsItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The databases directory may not exist yet, and openOrCreateDatabase needs it.
        app.getDatabasePath("local-db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("local-db"), null);
        db.execSQL("CREATE TABLE ClientDb (id INTEGER PRIMARY KEY NOT NULL, clientId TEXT, clientLabel TEXT, clientPhotoUri TEXT)");
        db.execSQL("INSERT INTO ClientDb VALUES (3, 'c3', 'Gran', '/photo/3')");
        // Marks the file as version 1, so opening it through LocalDatabase has to migrate it.
        db.setVersion(1);
        db.close();

        LocalDatabase database = LocalDatabase.get(app);
        List<ClientDb> rows = LocalDatabaseHelper.getAllClient(database);
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getId());
        assertEquals("Gran", rows.get(0).getClientLabel());
        assertEquals("/photo/3", rows.get(0).getClientPhotoUri());
        // The version stored after opening must be 2.
        assertEquals(2, database.getOpenHelper().getReadableDatabase().getVersion());
    }
}
