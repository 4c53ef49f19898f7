/*
 * Checks WorkoutProvider only through the app's ContentResolver. One test inserts a session, reads
 * it back by its returned row Uri and by a selection. The other shows that an unknown path, or an
 * insert aimed at a single item, throws IllegalArgumentException.
 */
package com.dalnefen.engine.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dalnefen.engine.data.models.Session;
import com.dalnefen.engine.data.models.SessionTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

/** The content provider behind the program, as the app reaches it through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void insertedSessionIsQueriedBackByItsRowAndBySelection() {
        Session session = new Session();
        session.did = 5;
        session.wid = 1;
        session.xiid = 3;
        session.set = 2;
        session.started = new Date(1000);
        session.completed = new Date(2000);

        // The insert returns the new row's Uri. The next query uses that Uri to reach the row.
        Uri row = resolver.insert(SessionTable.CONTENT_URI, SessionTable.getContentValues(session, false));

        Session back = SessionTable.getRow(resolver.query(row, null, null, null, null), true);
        assertEquals(5, back.did);
        assertEquals(3, back.xiid);
        assertEquals(2, back.set);
        // The completed date comes back as the same millisecond value, 2000.
        assertEquals(2000, back.completed.getTime());
        // A selection on did with the argument "5" matches the one inserted row.
        Cursor byDay = resolver.query(SessionTable.CONTENT_URI, null, "did=?", new String[]{"5"}, null);
        assertEquals(1, byDay.getCount());
        byDay.close();
        assertNotNull(WorkoutProvider.fromContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unknownPathAndItemInsertAreRefused() {
        Uri unknown = Uri.parse("content://com.dalnefen.workout.play/nothing");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        // Adding "1" to the table Uri makes an item Uri. The provider refuses inserts there, even
        // though the table Uri accepts them.
        Uri item = Uri.withAppendedPath(SessionTable.CONTENT_URI, "1");
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(item, new ContentValues()));
    }
}
