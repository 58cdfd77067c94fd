package SolteVel;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class ScoreStore {

    /**
     * Keeps value as the one record of the record store name, replacing an earlier value; a
     * failure is printed and the old value stays.
     */
    public static void save(String name, String value) {
        RecordStore store = null;
        // getBytes and load's new String both use the platform default encoding, so a value reads
        // back as saved on the same device.
        byte[] data = value.getBytes();
        try {
            store = RecordStore.openRecordStore(name, true);
            // The first save adds the record. Later saves overwrite the first record found, so the
            // store never holds more than one.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The one record of the record store name, or defaultValue when nothing is saved there yet
     * or it can't be read.
     */
    public static String load(String name, String defaultValue) {
        try {
            // Without create, a store that was never saved throws RecordStoreNotFoundException
            // instead of coming back empty.
            RecordStore store = RecordStore.openRecordStore(name, false);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            // A store that exists but has no record gives defaultValue.
            String value = records.hasNextElement() ? new String(records.nextRecord()) : defaultValue;
            store.closeRecordStore();
            return value;
        } catch (RecordStoreNotFoundException e) {
            // Nothing has been saved yet.
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
