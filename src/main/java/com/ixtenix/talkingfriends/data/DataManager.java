package com.ixtenix.talkingfriends.data;

import android.content.Context;

import java.util.Set;

/**
 * Clears the app's cached server data: the data files registered with the application.
 */
public class DataManager {
    private final Set<String> dataFiles;

    public DataManager(Set<String> dataFiles) {
        this.dataFiles = dataFiles;
    }

    public void clearData(Context context) {
        String[] names;
        synchronized (dataFiles) {
            names = dataFiles.toArray(new String[dataFiles.size()]);
        }
        for (String name : names) {
            context.deleteFile(name);
        }
    }
}
