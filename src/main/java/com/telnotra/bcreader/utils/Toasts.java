package com.telnotra.bcreader.utils;

import android.widget.Toast;

import com.telnotra.bcreader.components.BusinessCardApplication;

public class Toasts {

    /**
     * Short toast on the application context; must be called on the main thread.
     */
    public static void show(String text) {
        Toast.makeText(BusinessCardApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
