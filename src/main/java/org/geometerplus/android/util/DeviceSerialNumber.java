/*
 * Reads the first line of a fixed file as the device serial number. It returns "unknown" when the
 * file is absent, unreadable, empty or blank, and read errors are printed and swallowed.
 */
package org.geometerplus.android.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DeviceSerialNumber {
    public static String getSerialNumber(){
        String serialnumber = "";
        try {
            File sn = new File("/private/SN.txt");
            if(sn.isFile() && sn.exists()){
                InputStreamReader ISR = new InputStreamReader(new FileInputStream(sn));
                BufferedReader BR = new BufferedReader(ISR);
                serialnumber = BR.readLine();
                ISR.close();
                BR.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // readLine gives null on an empty file, which the null check turns into "unknown"; a
        // non-blank line is returned untrimmed.
        return (null == serialnumber || serialnumber.trim().equals("")) ? "unknown" : serialnumber;
    }
}
