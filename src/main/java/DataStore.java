/*
 * Keeps each int as its decimal text in the record store named by STORE_NAME, one record per
 * index. Every method opens the store, does one operation and closes it, and each one swallows any
 * exception. initRecords seeds the store with a single "0" record, so call it before writeRecord:
 * setRecord only replaces a record that already exists.
 */
import javax.microedition.rms.RecordStore;

/**
 * Keeps ints in the phone's record store, one record each; index 0 is record 1.
 */
public class DataStore {

    static final String STORE_NAME = "scores";

    /**
     * Gives 0 where the store or the record is missing.
     */
    int readRecord(int index) {
        int value = 0;
        try {
            // Passing false means a missing store throws instead of being created; the catch below
            // then leaves value at 0.
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            try {
                value = Integer.parseInt(new String(store.getRecord(index + 1)));
            } finally {
                // The finally closes the store even when getRecord or parseInt throws.
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        return value;
    }

    void initRecords() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // Only an empty store gets the seed record, so calling this again keeps a stored
            // score.
            if (store.getNumRecords() == 0) {
                byte[] zero = "0".getBytes();
                store.addRecord(zero, 0, zero.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    void writeRecord(int value, int index) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] data = String.valueOf(value).getBytes();
            // If no record with this ID exists, setRecord throws and the write is dropped
            // silently.
            store.setRecord(index + 1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
