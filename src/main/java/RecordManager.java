/*
 * Saves and reloads one integer, the high score, through the MIDP record store. save writes
 * whatever highScore holds, and load overwrites it. load opens the store without creating it, so
 * callers can use exists to check for the store first.
 */
import javax.microedition.rms.RecordStore;

/**
 * Keeps the high score in record 1 of the record store "001", as a decimal string.
 */
public class RecordManager {

    public int highScore = 0;

    public RecordManager(PuzzleCanvas canvas) {
    }

    public boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void save() {
        try {
            RecordStore store = RecordStore.openRecordStore("001", true);
            byte[] data = ("" + highScore).getBytes();
            // The first save into an empty store adds the record, which takes id 1. Later saves
            // replace it, so saving 120 and then 130 leaves one record holding "130".
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("001", false);
            // A missing store, a missing record or non-numeric text throws here and is only
            // printed, so highScore keeps its old value.
            highScore = Integer.parseInt(new String(store.getRecord(1)));
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
