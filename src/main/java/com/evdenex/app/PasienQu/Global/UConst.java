/*
 * Holds app-wide constants, including the external-storage folder that DBUtils writes database
 * backups into.
 */
package com.evdenex.app.PasienQu.Global;

import android.os.Environment;

public class UConst {

    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String lok_folder_migrasi_db = Environment.getExternalStorageDirectory()+"/Android/media/com.orion.pasienqu_2/Backup DB/";

}
