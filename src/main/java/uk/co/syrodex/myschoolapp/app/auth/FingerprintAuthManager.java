/*
 * Checks whether the device can use fingerprint authentication and, when it can, starts a
 * fingerprint scan tied to an AES key in the Android keystore. checkAuthPossible adds one flag for
 * each requirement that is not met. performFingerprintAuth runs only when that sum is zero. It
 * then generates the key, prepares a cipher with it and passes the cipher to the fingerprint
 * manager along with the caller's callback. The cancellation signal from the latest scan is kept
 * in a field so that cancelFingerprintAuth can stop that scan later.
 */
package uk.co.syrodex.myschoolapp.app.auth;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintAuthManager
{
    private static final String TAG = FingerprintAuthManager.class.getSimpleName();

    private static final String KEYSTORE_IDENTIFIER = "AndroidKeyStore";
    private static final String KEY_NAME = "settingsUpdateDetailTouchID";

    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;

    private Context context;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    /**
     * Apart from zero, the status values are distinct powers of two, and each is added at most
     * once, so the sum works as a bit mask. For example, no hardware plus no enrolled fingerprint
     * gives 1 + 4 = 5.
     */
    public static final int FINGERPRINT_AUTH_AVAILABLE = 0;
    public static final int FINGERPRINT_AUTH_NO_HARDWARE_DETECTED = 1;
    public static final int FINGERPRINT_AUTH_FINGERPRINT_PERMISSION_DISABLED = 2;
    public static final int FINGERPRINT_AUTH_NO_FINGERPRINT_CONFIGURED = 4;
    public static final int FINGERPRINT_AUTH_LOCKSCREEN_SECURITY_DISABLED = 8;

    public FingerprintAuthManager(Context context)
    {
        this.context = context;
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Returns FINGERPRINT_AUTH_AVAILABLE (0) only when every check passes; otherwise it returns
     * the sum of the failing flags. A null fingerprint manager counts both as missing hardware and
     * as no enrolled fingerprint.
     */
    public int checkAuthPossible()
    {
        int statusFlags = FINGERPRINT_AUTH_AVAILABLE;

        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected())
        {
            statusFlags += FINGERPRINT_AUTH_NO_HARDWARE_DETECTED;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
        {
            statusFlags += FINGERPRINT_AUTH_FINGERPRINT_PERMISSION_DISABLED;
        }

        try
        {
            if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints())
            {
                statusFlags += FINGERPRINT_AUTH_NO_FINGERPRINT_CONFIGURED;
            }
        }
        catch (SecurityException e)
        {
            // If reading the enrolled fingerprints throws, the flags gathered so far are dropped
            // and only the permission flag is returned.
            return FINGERPRINT_AUTH_FINGERPRINT_PERMISSION_DISABLED;
        }

        if (!keyguardManager.isKeyguardSecure())
        {
            statusFlags += FINGERPRINT_AUTH_LOCKSCREEN_SECURITY_DISABLED;
        }

        return statusFlags;
    }

    /**
     * The caller must first get FINGERPRINT_AUTH_AVAILABLE from checkAuthPossible, because any
     * other result throws IllegalStateException. A new key is generated under the same alias on
     * every call. If key generation fails, or initCipher reports an invalidated key, the method
     * returns without ever calling the callback.
     */
    public void performFingerprintAuth(FingerprintManager.AuthenticationCallback authenticationCallback)
    {
        if (checkAuthPossible() != FINGERPRINT_AUTH_AVAILABLE)
        {
            throw new IllegalStateException("Cannot authenticate with fingerprint. You should have called checkAuthPossible before authenticating");
        }

        try
        {
            generateKey();
        }
        catch (FingerprintException fingerprintException)
        {
            Log.e(TAG, fingerprintException.getMessage(), fingerprintException);
            return;
        }

        if (initCipher())
        {
            // Wrapping the cipher binds the scan to the keystore key, and that key needs user
            // authentication before the cipher can be used.
            cryptoObject = new FingerprintManager.CryptoObject(cipher);

            // A new signal is created for each scan, and cancelFingerprintAuth acts on the one
            // stored here.
            cancellationSignal = new CancellationSignal();

            // The permission is checked again right before authenticate, which needs
            // USE_FINGERPRINT. Without it the method returns quietly.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authenticationCallback, null);
        }
    }

    /**
     * Cancels only a signal that is still live and then clears the field, so a second call does
     * nothing.
     */
    public void cancelFingerprintAuth()
    {
        if (cancellationSignal != null && !cancellationSignal.isCanceled())
        {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Creates an AES key under KEY_NAME for CBC mode with PKCS7 padding, and the key cannot be
     * used until the user authenticates. Each checked keystore or provider error is logged and
     * rethrown as FingerprintException.
     */
    private void generateKey() throws FingerprintException
    {
        try
        {
            keyStore = KeyStore.getInstance(KEYSTORE_IDENTIFIER);
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_IDENTIFIER);

            // Loading with null initialises the AndroidKeyStore, which must happen before the
            // store is used.
            keyStore.load(null);

            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());

            keyGenerator.generateKey();
        }
        catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException exception)
        {
            Log.e(TAG, "Cannot generate a key for fingerprint authentication", exception);
            throw new FingerprintException(exception);
        }
    }

    /**
     * Builds an AES/CBC/PKCS7Padding cipher and initialises it for encryption with the key stored
     * under KEY_NAME. Returns false when the key has been permanently invalidated, for example
     * after fingerprints change or the secure lock screen is removed. Other failures become a
     * RuntimeException.
     */
    private boolean initCipher()
    {
        try
        {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException exception)
        {
            throw new RuntimeException("Failed to get Cipher", exception);
        }

        try
        {
            // The store is loaded again before getKey. keyStore is assigned in generateKey, so
            // that method must run first or this line fails on null.
            keyStore.load(null);

            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);

            cipher.init(Cipher.ENCRYPT_MODE, key);

            return true;
        }
        catch (KeyPermanentlyInvalidatedException exception)
        {
            return false;
        }
        catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e)
        {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Wraps the checked exceptions from generateKey so that performFingerprintAuth only has to
     * catch one type.
     */
    private class FingerprintException extends Exception
    {
        public FingerprintException(Exception exception)
        {
            super(exception);
        }
    }
}
