/*
 * Builds column values for help rows under the help content URI, and has no cursor reader.
 */
package com.dalnefen.engine.data.models;

import android.content.ContentValues;
import android.net.Uri;

public final class HelpTable {

    public static final Uri CONTENT_URI =  Uri.parse("content://com.dalnefen.workout.play/help");

    public static ContentValues getContentValues(Help entity, boolean insert) {
        ContentValues values = new ContentValues();
        // The _id column is added only when insert is true; otherwise the values carry every field
        // except the row key.
        if (insert){
            values.put(Id.ID, entity._id);
        }
        values.put(Id.HID, entity.hid);
        values.put(Id.WID, entity.wid);
        values.put(Id.RID, entity.rid);
        values.put(Id.XID, entity.xid);
        values.put(Id.DESCRIPTION, entity.description);
        return values;
    }

    public static final class Id {
        public static final String ID  = "_id";
        public static final String HID = "hid";
        public static final String WID = "wid";
        public static final String RID = "rid";
        public static final String XID = "xid";
        public static final String DESCRIPTION = "description";
    }

}
