/*
 * Keeps the shared history records in an app-private file using Java object serialization. Callers
 * set a context first. loadRecords then replaces the in-memory table with the file's contents, and
 * saveRecords writes the whole table back over the file.
 */
package com.telnelio.pillreminderie.android;

import android.content.Context;
import android.util.Log;

import com.telnelio.pillreminderie.common.HistoryStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Persists history records into a local app file.
 */
public class AppHistoryStore extends HistoryStore {
    protected static final String STORE_FILENAME = "history_store.txt";
    protected static final String TAG = "HistoryStore";
    
    protected Context context = null;
    
    /**
     * Creates the shared instance on first use; the cast assumes that instance was created here as
     * an AppHistoryStore.
     */
    public static AppHistoryStore getInstance() {
        if (instance == null) instance = new AppHistoryStore();
        return (AppHistoryStore) instance;
    }
    
    public void setContext(Context context) { this.context = context; }
    
    protected void logError(String message) { Log.e(TAG, message); }
    
    public void loadRecords() {
        try (FileInputStream fis = context.openFileInput(STORE_FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // Replaces the whole table. The stored classes must still deserialize, or a
            // ClassNotFoundException is logged and the table is left unchanged.
            this.records = (Hashtable) is.readObject();
        }
        catch (FileNotFoundException e) {
            // A missing file, as on first run, only logs a warning and keeps the records already
            // in memory.
            Log.w(TAG, "Unable to open input file ["+STORE_FILENAME+"]", e);
        }
        catch (IOException e) {
            Log.e(TAG, "Unable to read from input file ["+STORE_FILENAME+"]", e);
        }
        catch (ClassNotFoundException e) {
            Log.e(TAG, "Unable to deserialize hashtable from input file ["+STORE_FILENAME+"]", e);
        }
    }
    
    public void saveRecords() {
        try {
            FileOutputStream fos = context.openFileOutput(STORE_FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(this.records);
            // Closing the object stream flushes buffered data into the file before it is closed.
            os.close();
            fos.close();
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "Unable to open output file ["+STORE_FILENAME+"]", e);
        }
        catch (IOException e) {
            Log.e(TAG, "Unable to write to output file ["+STORE_FILENAME+"]", e);
        }
    }
    
}
