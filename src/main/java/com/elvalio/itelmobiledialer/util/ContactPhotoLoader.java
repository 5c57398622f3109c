/*
 * Looks up a phone number or an account name in the device's contacts provider. Each query opens a
 * cursor, reads only the first row and closes the cursor in a finally block, so early returns
 * never leave it open. Any exception, such as one from a missing contacts permission, is printed
 * and turned into the not-found value. Getting a photo takes two steps: the number is resolved to
 * a contact id, then the photo stream for that id is decoded.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

/**
 * Reads names and photos from the contacts provider. Each lookup gives null (or -1) when nothing
 * is found or the provider cannot be read.
 */
public class ContactPhotoLoader {

    public static String getContactName(Context context, String number) {
        Cursor cursor = null;
        try {
            // PhoneLookup matches by number, not by exact text. Uri.encode keeps characters such
            // as '#' or spaces from breaking the path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * The photo of the contact that owns this number.
     */
    public static Bitmap getContactPhoto(Context context, String number) {
        // -1 means no contact was found. It stays -1 both when the query finds no row and when the
        // query fails.
        long contactId = -1;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return contactId == -1 ? null : loadPhoto(context, contactId);
    }

    /**
     * The photo of the contact with this id.
     */
    public static Bitmap loadPhoto(Context context, long contactId) {
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            // A null stream means the contact has no photo.
            if (in == null) return null;
            try {
                // decodeStream returns null for data it cannot decode, and the caller receives
                // that as no photo.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The id of the first raw contact of the account with this name, or -1.
     */
    public static long getRawContactId(Context context, String accountName) {
        Cursor cursor = null;
        try {
            // The account name is passed as a bound ? argument, not written into the selection
            // text. With no sort order given, "first" is whatever row the provider returns first.
            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.ACCOUNT_NAME + "=?", new String[]{accountName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return -1;
    }
}
