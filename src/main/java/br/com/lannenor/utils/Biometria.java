/*
 * Checks whether the device can authenticate with strong biometrics or the device credential, and
 * shows the system prompt for that. The constructor builds the prompt settings and takes the
 * main-thread executor. The caller must create a BiometricPrompt, for example with getExecutor and
 * its own callback, and pass it to setBiometricPrompt before calling Autenticar, because
 * Autenticar works only through that field.
 */
package br.com.lannenor.utils;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public class Biometria {

    private Context context;
    private BiometricManager biometricManager;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    public Biometria(Context context){
        this.context = context;

        biometricManager = BiometricManager.from(context);
        executor = ContextCompat.getMainExecutor(context);
        try{
            // Strong biometrics are combined with the device PIN, pattern or password as allowed
            // authenticators, so no negative button is set on the prompt.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Login com biometria")
                    .setSubtitle("Use sua digital ou rosto")
                    .setAllowedAuthenticators(
                            BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL
                    )
                    .build();
        }catch(Exception ex){

        }

    }

    /**
     * The outcome arrives through the callback given when the prompt was created, on the executor
     * it was given.
     */
    public void Autenticar(){
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Uses the same authenticator mask as the prompt, so true means the prompt can actually be
     * shown. Missing hardware, unavailable hardware, nothing enrolled and every other status all
     * give false.
     */
    public boolean isBiometria(){
        switch (biometricManager.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL
        )) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;

            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                return false;

            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE://biometria desabilitada

                return false;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:

                return false;
            default:
                return false;
        }
    }

    public BiometricPrompt getBiometricPrompt() {
        return biometricPrompt;
    }

    public void setBiometricPrompt(BiometricPrompt biometricPrompt) {
        this.biometricPrompt = biometricPrompt;
    }

    public Executor getExecutor() {
        return executor;
    }
}
