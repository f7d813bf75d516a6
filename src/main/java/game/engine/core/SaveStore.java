/*
 * Keeps named byte records for one save slot, each in its own RecordStore named by the record name
 * followed by the slot, so name "opt" in slot 2 uses store "opt2". Each store holds a single
 * record, id 1, which readStream wraps in a stream and writeStream adds or overwrites.
 */
package game.engine.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** The records of one save slot, each kept by name in a RecordStore of its own. */
public final class SaveStore {
    private final int slot;

    private SaveStore(int slot) {
        this.slot = slot;
    }

    public static SaveStore open(int slot) {
        return new SaveStore(slot);
    }

    /** The record called name, or null when it was never written. */
    public DataInputStream readStream(String name) {
        try {
            // false means a missing store is not created; its not-found exception is a
            // RecordStoreException and ends in the catch.
            RecordStore store = RecordStore.openRecordStore(name + slot, false);
            try {
                byte[] data = store.getRecord(1);
                // An empty record comes back as null and is read as an empty stream.
                return new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            return null;
        }
    }

    public void writeStream(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name + slot, true);
            try {
                // The first add in a fresh store gets id 1, and later writes overwrite that id.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
