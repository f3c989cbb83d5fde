/*
 * Writes a real .mdp file (saved by nSaveMDP from a 100 x 100 canvas) and a text file into the
 * BrivoRoDrawing folder on shadow external storage. It then checks that ImportListActivity lists
 * only the .mdp file, copies it into the files directory when tapped, and that My page shows it,
 * using WorksJobsTest's helpers. The second test unmounts storage, and the list must close with a
 * message.
 */
package com.brivoro.android.colors;

import static com.brivoro.android.colors.WorksJobsTest.myPageGrid;
import static com.brivoro.android.colors.WorksJobsTest.openMyPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoro.android.colors.pages.ImportListActivity;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.util.PaintInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * An .mdp file left in the drawing folder is imported and shows on My page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportListTest extends TestServer {

    @Test
    public void tappedDrawingFileIsCopiedAndShownOnMyPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "BrivoRoDrawing");
        // mkdirs must return true, so the folder must not exist when the test begins.
        assertTrue(folder.mkdirs());
        PaintInitializer.createCanvas(100, 100, 72);
        PaintActivity.nSaveMDP(new File(folder, "cat.mdp").getPath());
        // notes.txt is there to show that a file not ending in .mdp stays out of the list.
        assertTrue(new File(folder, "notes.txt").createNewFile());

        ImportListActivity list = Robolectric.buildActivity(ImportListActivity.class,
                new Intent(app, ImportListActivity.class)).setup().get();
        ListView files = list.findViewById(R.id.listViewFile);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("cat.mdp", files.getAdapter().getItem(0));
        TextView path = list.findViewById(R.id.text_export_file_path);
        // The path label ends with "/".
        assertEquals(folder.getPath() + "/", path.getText().toString());
        // Tapping the one row must show the finished message and leave a copy under the same name
        // in the files directory.
        shadowOf(files).performItemClick(0);
        assertEquals(list.getString(R.string.message_finished_processing), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(list.getFilesDir(), "cat.mdp").isFile());

        // A file without a colour flag is line art: the second inner tab.
        assertEquals(1, myPageGrid(openMyPage(), 1).getAdapter().getItemCount());
    }

    @Test
    public void withoutStorageTheListClosesWithAMessage() throws Exception {
        // With storage unmounted, the folder name is taken by a plain file, so no folder can be
        // made there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Nothing can be made on storage that is not there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BrivoRoDrawing").createNewFile());

        ImportListActivity list = Robolectric.buildActivity(ImportListActivity.class,
                new Intent(app, ImportListActivity.class)).setup().get();
        // The activity must finish during setup and show the storage-not-found toast.
        assertTrue(list.isFinishing());
        assertEquals(list.getString(R.string.message_externalstorage_not_found), ShadowToast.getTextOfLatestToast());
    }
}
