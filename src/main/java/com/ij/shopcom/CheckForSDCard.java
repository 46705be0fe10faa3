package com.ij.shopcom;

import android.os.Environment;

// This class just checks the availability of the SD card

public class CheckForSDCard {
    //Check If SD Card is present or not method
    public static boolean isSDCardPresent() {
        // the card counts as present only when it is mounted
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
