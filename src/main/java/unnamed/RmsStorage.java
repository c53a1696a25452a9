package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * All methods share one static store handle; each open replaces it, so only one store can be in
 * use at a time.
 */
public final class RmsStorage {
    private static RecordStore recordStore;

    /**
     * Opens the record store for writing.
     * 
     * @return buffer to write the data into, or null if the store cannot be opened
     */
    public static OutputStream openOutput(String path) {
        ByteArrayOutputStream os = null;
        // The store stays open until writeStore closes it.
        if (openStore(path)) {
            os = new ByteArrayOutputStream();
        }
        return os;
    }

    /**
     * Writes the buffered data to the first record of the open store, adding the
     * record if it does not exist yet, then closes the store and the stream.
     * 
     * @param stream
     *            buffer returned by openOutput
     * @param compress
     *            not used
     * @return Result.SUCCESS
     */
    public static Result writeStore(OutputStream stream, boolean compress) {
        byte[] data = null;

        if (stream instanceof ByteArrayOutputStream) {
            data = ((ByteArrayOutputStream) stream).toByteArray();

        }

        try {
            // Settings live in record 1; while it is missing setRecord throws
            // InvalidRecordIDException and the record is added instead.
            recordStore.setRecord(1, data, 0, data.length);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
            try {
                recordStore.addRecord(data, 0, data.length);
            } catch (RecordStoreNotOpenException ee) {
                ee.printStackTrace();
            } catch (RecordStoreFullException ee) {
                ee.printStackTrace();
            } catch (RecordStoreException ee) {
                ee.printStackTrace();
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // Closed whatever happened above; errors are only printed, so the result is always
        // SUCCESS.
        closeStore();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result.SUCCESS;
    }

    /**
     * Open input to store
     * 
     * @return stream over the first record of the store; the resource path.xml
     *         when the store cannot be opened or has no record; null when
     *         nothing can be read or the data is compressed
     */
    public static InputStream openInput(String path) {
        ByteArrayInputStream input;
        if (openStore(path)) {
            byte[] data = null;
            ByteArrayInputStream result = null;
            try {
                // getRecord returns a copy, so streams over data stay readable after closeStore.
                // An empty store throws here and falls back to the resource.
                data = recordStore.getRecord(1);
                input = new ByteArrayInputStream(data);
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
                input = (ByteArrayInputStream) Strings.openResource(path + ".xml");
                if (input == null) {
                    closeStore();
                    return null;
                }
            }

            // readChar takes two bytes, so the check reads ten bytes; shorter input throws and
            // counts as unmarked.
            DataInputStream dis = new DataInputStream(input);
            char[] check = new char[5];
            try {
                for (int k = 0; k < 5; k++) {
                    check[k] = dis.readChar();
                }
            } catch (IOException e) {
                e.printStackTrace();
                check = null;
            }
            if (check == null || !String.valueOf(check).equals("COMPR")) {
                try {
                    input.close();
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The check consumed part of input, so a fresh stream over data or a reopened
                // resource is returned.
                result = (data != null) ? new ByteArrayInputStream(data) : (ByteArrayInputStream) Strings.openResource(path + ".xml");
            }

            // data marked as compressed is not read and yields null
            closeStore();
            return result;
        }
        closeStore();
        // The store could not be opened, so the bundled resource is returned.
        return Strings.openResource(path + ".xml");
    }

    /**
     * Closes input stream
     */
    public static Result closeInput(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result.SUCCESS;
    }

    private static boolean openStore(String path) {
        try {
            // Creates the store when it does not exist.
            recordStore = RecordStore.openRecordStore(path, true);
            return true;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean closeStore() {
        try {
            recordStore.closeRecordStore();
            return true;
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
            return false;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
    }
}
