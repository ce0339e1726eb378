/*
 * Checks that the service is registered for the org.OpenUDID.GETUDID action in this package, and
 * that its binder answers a transaction carrying an int with that same int followed by the id
 * saved in shared preferences. The binder is driven through ask, once before the preference is
 * written and once after.
 */
package com.am1105.sdkx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OpenUDID: another app binds org.OpenUDID.GETUDID, sends a random int and reads it back with the stored id. */
@RunWith(RobolectricTestRunner.class)
public class OpenUDID_serviceTest {

    @Test
    public void boundServiceEchoesTheRequestAndAnswersTheStoredId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("org.OpenUDID.GETUDID").setPackage(app.getPackageName());
        assertEquals(OpenUDID_service.class.getName(),
                app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(OpenUDID_service.class, intent).create().get().onBind(intent);

        // With nothing saved under openudid in openudid_prefs, the reply string is expected to be
        // null, not empty.
        assertNull(ask(binder, 7));
        app.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit().putString("openudid", "a1b2c3").commit();
        assertEquals("a1b2c3", ask(binder, 4242));
    }

    private static String ask(IBinder binder, int random) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(random);
        // Transaction code 1 with flags 0 is a synchronous call. The reply is read in the order
        // the service wrote it: the echoed int first, then the string.
        binder.transact(1, data, reply, 0);
        assertEquals(random, reply.readInt());
        return reply.readString();
    }
}
