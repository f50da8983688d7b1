/*
 * Turns files and storage items into content URIs under this app's FileProvider authority, and
 * grants the app's own package read access to them.
 */
package com.mc.notify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.storage.StorageFile;

import java.io.File;

public class GenericFileProvider extends FileProvider {
    /**
     * Null context or file gives null. The authority is the package name plus ".fileProvider",
     * which must match a declared provider; a failed grant is ignored and the URI is still
     * returned.
     */
    public static Uri getFileUri(Context context, File file){
        if(context == null || file == null)return null;
        Uri result = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
        try {
            context.grantUriPermission(context.getPackageName(), result, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            //Ignored
        }
        return result;
    }
    public static Uri getItemUri(Context context, StorageFile item){
        if(context == null || item == null)return null;
        Uri result = item.getUri();
        // Items backed by a File go through getFileUri; all others keep their own URI and get the
        // same read grant.
        if(item.getFile() != null) return GenericFileProvider.getFileUri(context, item.getFile());
        try {
            context.grantUriPermission(context.getPackageName(), result, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            //Ignored
        }
        return result;
    }
}
