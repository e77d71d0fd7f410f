/*
 * Plants a FileLoggingTree, logs two lines with tag Test, and checks that both are appended in
 * order to a text file named after today's date, in an imokhere folder under the public Downloads
 * directory. Timber is uprooted afterwards so the tree does not log during later tests.
 */
package com.melnoza.imokhere.common;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileLoggingTreeTest {

    @After
    public void tearDown() {
        Timber.uprootAll();
    }

    @Test
    public void eachLineIsAppendedToTheDaysFile() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the Downloads directory first; the test then reads only the file the tree writes
        // inside it.
        downloads.mkdirs();
        Timber.plant(new FileLoggingTree(RuntimeEnvironment.getApplication()));
        Timber.tag("Test").i("first");
        Timber.tag("Test").i("second");

        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String log = new String(Files.readAllBytes(new File(downloads, "imokhere/" + day + ".txt").toPath()));
        // Each line must read as a dotted date, then a time, tag and message separated by " : ",
        // and end with a newline.
        assertTrue(log, log.matches("(?s)\\d{4}\\.\\d\\d\\.\\d\\d [0-9:.]+ : Test : first\n.* : Test : second\n"));
    }
}
