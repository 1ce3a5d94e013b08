/*
 * Stand-in for the device's Android Keystore, for runs under Robolectric (which has none).
 *
 * Not part of the app. SecurePrefs uses androidx.security's EncryptedSharedPreferences, whose
 * MasterKey and Tink's AndroidKeystoreKmsClient ask the JCA for a KeyStore and an AES KeyGenerator
 * of the provider "AndroidKeyStore". On a device that provider keeps its keys in secure hardware;
 * this one is a plain JCA provider of the same name that keeps AES keys in memory, by alias, for
 * the life of the JVM. It offers only what EncryptedSharedPreferences calls: KeyStore load,
 * containsAlias, getKey and deleteEntry, and KeyGenerator "AES" initialised with a
 * KeyGenParameterSpec. Tests and the start call install() before the app opens SecurePrefs.
 */
package stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** Keys by alias, shared by every KeyStore of this provider. */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "In-memory stand-in for the Android Keystore");
        put("KeyStore." + NAME, InMemoryKeyStore.class.getName());
        put("KeyGenerator.AES", AesKeyGenerator.class.getName());
    }

    /**
     * Registers the provider once per JVM. Robolectric may load this class again in another
     * sandbox; the provider already registered keeps serving, since it reads the spec by
     * reflection rather than by the sandbox's KeyGenParameterSpec class.
     */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    /** KeyStore "AndroidKeyStore": secret keys only, nothing to load or store. */
    public static final class InMemoryKeyStore extends KeyStoreSpi {

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("AndroidKeyStore cannot be stored");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(new ArrayList<>(KEYS.keySet()));
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Keys are made by this stand-in's KeyGenerator only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Keys are made by this stand-in's KeyGenerator only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("This stand-in keeps no certificates");
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }
    }

    /**
     * KeyGenerator "AES": like the device's, it needs a KeyGenParameterSpec, and the key it makes
     * is kept under the spec's alias.
     */
    public static final class AesKeyGenerator extends KeyGeneratorSpi {

        private String alias;
        private int keySize;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params == null || !"android.security.keystore.KeyGenParameterSpec".equals(params.getClass().getName())) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            }
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                keySize = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("Not initialised with a KeyGenParameterSpec");
            }
            byte[] bytes = new byte[keySize / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }
}
