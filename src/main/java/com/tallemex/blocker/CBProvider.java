/*
 * ContentProvider used only as a startup hook: its data methods return 0 or null. The system runs
 * onCreate on the main thread before Application.onCreate; it hands init to an executor and
 * returns at once. init runs two independent steps, each in its own try block, so a failure in the
 * first does not stop the second.
 */
package com.tallemex.blocker;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tallemex.blocker.core.u2bbu2bcu2bd;
import com.tallemex.blocker.core.u2bbu2bcu2be;
import com.tallemex.blocker.core.u2bbu2bdu2be;
import com.tallemex.blocker.core.u2bbu2be;
import com.tallemex.blocker.core.u2bcu2bdu2be;
import com.tallemex.blocker.core.u2bdu2be;
import com.tallemex.blocker.core.u2bf;

public class CBProvider extends ContentProvider {
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        try {
            Context context = getContext();
            if (context != null) {
                // The type string is built from the package name, so it differs per host app; with
                // no context, or on an exception, the empty string is returned.
                return context.getPackageName() + ".cb.AUTHORITY";
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            u2bcu2bdu2be executor = u2bbu2bdu2be.ʻ;
            // initialization runs on the executor instead of the caller's thread
            Runnable initTask = () -> init(context);
            executor.getClass();
            try {
                executor.ʻ.execute(initTask);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Returns true whenever a context exists, even when scheduling init threw, so the
            // provider counts as created either way.
            return true;
        }
        return false;
    }

    private void init(Context context) {
        try {
            Application application = u2bbu2be.ʻ();
            u2bf.ʻ.ʻ(application);
        } catch (Throwable th) {
        }
        try {
            u2bdu2be manager = u2bbu2bcu2be.ʻ;
            u2bbu2bcu2bd entry = new u2bbu2bcu2bd(context);
            // The entry built from this context is added to manager.ʼ before manager.ʻ(context) is
            // called.
            manager.ʼ.add(entry);
            manager.ʻ(context);
        } catch (Throwable th2) {
        }
    }
}
