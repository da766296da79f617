/*
 * Version 7 runs no SQL; it records the device's boot time in SystemIndependentTimeRegistry. With
 * a wall clock of 1,000,000 ms and 400,000 ms since boot, 600,000 is stored; a wrong wall clock
 * shifts it equally.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.calnenia.preflopplus.util.SystemIndependentTimeRegistry;

class Migration0007 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        //Boot time is the wall clock time minus the time elapsed since boot
        long upTime = android.os.SystemClock.elapsedRealtime();
        long wallTime = System.currentTimeMillis();
        long bootTime = wallTime - upTime;

        new SystemIndependentTimeRegistry(context).setTimeOfBoot(bootTime);
    }

    @Override
    public int toVersion() {
        return 7;
    }
}
