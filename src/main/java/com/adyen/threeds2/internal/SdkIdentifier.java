/*
 * Keeps the SDK's identifier in memory. On creation it reads a persisted value; when none exists,
 * it hashes a random UUID, stores the hash and uses it. getEncodedId returns that ID encoded,
 * getFallbackId encodes a fixed built-in value, and refreshId replaces the stored ID with a new
 * one.
 */
package com.adyen.threeds2.internal;

import android.content.Context;

import java.util.UUID;

import atd.strings.StringDecryptor;
import atd.storage.StorageAccess;

public final class SdkIdentifier {

    /**
     * Passes on the application context, so the identifier never holds the caller's possibly
     * shorter-lived context.
     */
    public static SdkIdentifier create(Context context, StorageAccess persistenceManager) {
        Context applicationContext = context.getApplicationContext();
        return new SdkIdentifier(applicationContext, persistenceManager);
    }

    private static final String STORAGE_KEY = StringDecryptor.decrypt(-1183373817710L);

    private final StorageAccess persistenceManager;

    private String sdkId;

    private SdkIdentifier(Context context, StorageAccess persistenceManager) {
        this.persistenceManager = persistenceManager;
        loadId(context);
    }

    private void loadId(Context context) {
        final String STORED_ID = persistenceManager.getValue(context, StringDecryptor.decrypt(-908495910766L));
        // The first run, or any run with nothing stored, generates and persists a new ID.
        sdkId = STORED_ID != null ? STORED_ID : generateId(context);
    }

    private String generateId(Context context) {
        final String HASHED_ID = hashId(UUID.randomUUID().toString());
        persistenceManager.putValue(context, StringDecryptor.decrypt(-1045934864238L), HASHED_ID);
        return HASHED_ID;
    }

    private String hashId(String id) {
        return StringDecryptor.hash(id);
    }

    private String encodeId(String id) {
        return StringDecryptor.encode(id);
    }

    public String getEncodedId() {
        return encodeId(sdkId);
    }

    /**
     * Does not depend on the stored ID; the same fixed value is encoded every time.
     */
    String getFallbackId() {
        return encodeId(StringDecryptor.decrypt(-448934410094L));
    }

    /**
     * Overwrites both the persisted value and the in-memory ID, so earlier encoded IDs no longer
     * match.
     */
    void refreshId(Context context) {
        sdkId = generateId(context);
    }
}
