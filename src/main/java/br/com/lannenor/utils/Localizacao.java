/*
 * Asks for fine location permission and reads the device's last known position through the fused
 * location client, passing latitude and longitude as strings to a callback. The context must be an
 * Activity, since it is cast both for the permission request and as the listener's lifecycle
 * owner. When permission is already granted the position is read at once. Otherwise the system
 * dialog is shown and the callback is only stored.
 */
package br.com.lannenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.Calendar;

public class Localizacao {

    /**
     * Request code sent with the permission request; the Activity gets it back with the user's
     * answer and can match it there.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1001;
    private FusedLocationProviderClient fusedLocationClient;
    private Context context;
    private PermissaoCallback permissaoCallback;

    public Localizacao(Context context) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        this.context = context;
    }

    /**
     * The callback is stored before the check, so it is still held when the dialog is shown and no
     * position is read yet.
     */
    public void solicitarPermissaoLocalizacao(PermissaoCallback permissaoCallback) {
        this.permissaoCallback = permissaoCallback;
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        }else{
            pegarLocalizacao(permissaoCallback);
        }
    }

    /**
     * Checks the permission again before the location call and returns silently when it is
     * missing.
     */
    private void pegarLocalizacao(PermissaoCallback permissaoCallback) {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Log.d("__LOCALIZACAO__","Inicio buscar localização "+Utils.DateToStr("HH:mm:ss",Calendar.getInstance().getTime()));

        // getLastLocation returns the cached position, which can be null when none is known, and
        // does not start a new fix. Because the listener is registered with the Activity, it is
        // removed when the Activity stops.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener((Activity) context , location -> {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();

                        DadosLocalizacao dadosLocalizacao = new DadosLocalizacao();
                        // Coordinates become text through String.valueOf; for example -23.55
                        // becomes "-23.55".
                        dadosLocalizacao.setLatitude(String.valueOf(latitude));
                        dadosLocalizacao.setLongitude(String.valueOf(longitude));

                        permissaoCallback.onPermissaoConcedida(dadosLocalizacao);
                    } else {
                        // With no known position the callback still fires, with both coordinates
                        // as empty strings, so callers test for "" rather than null.
                        DadosLocalizacao dadosLocalizacao = new DadosLocalizacao();
                        dadosLocalizacao.setLatitude("");
                        dadosLocalizacao.setLongitude("");

                        permissaoCallback.onPermissaoConcedida(dadosLocalizacao);

                        Log.d("__LOCALIZACAO__","localização não encontrada "+Utils.DateToStr("HH:mm:ss",Calendar.getInstance().getTime()));

                    }
                });
    }



    /**
     * Invoked on the main thread after each successful lookup, whether or not a position was
     * found.
     */
    public interface PermissaoCallback {
        void onPermissaoConcedida(DadosLocalizacao dadosLocalizacao);
    }


    /**
     * Inner, non-static class, so instances are tied to an enclosing Localizacao; holds the
     * coordinates as text.
     */
    public class DadosLocalizacao{
        private String latitude;
        private String longitude;
        public DadosLocalizacao(){

        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
