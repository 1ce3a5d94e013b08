package br.com.lannenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Preferences encrypted with a master key of the Android Keystore, for the login password and the
 * biometric-login choice. Keys and values are encrypted in the file DeliveryAppSeguro.
 */
public class SecurePrefs {

    private static final String SECURE_PREFERENCES_KEY = "DeliveryAppSeguro";
    private SharedPreferences sharedPreferences;

    /**
     * Creates the master key on first use. A keystore failure is thrown as IllegalStateException,
     * since the callers catch no checked exception here.
     */
    public SecurePrefs(Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            this.sharedPreferences = EncryptedSharedPreferences.create(
                    context,
                    SECURE_PREFERENCES_KEY,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Falha ao abrir as preferências seguras: " + e.getMessage(), e);
        }
    }

    public void salvar(String key, String value) {
        this.sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String ler(String key) {
        return this.sharedPreferences.getString(key, null);
    }

}
