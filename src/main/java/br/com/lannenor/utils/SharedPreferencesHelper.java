/*
 * Stores and reads string values by key in one private preferences file that every instance in the
 * app shares. Writes are applied in the background, while a removal commits at once and logs when
 * it fails.
 */
package br.com.lannenor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesHelper {

    private Context context;
    private SharedPreferences sharedPreferences;
    private static final String SHARED_PREFERENCES_KEY = "DeliveryApp";

    public static String SHARED_DADOS_MOTORISTA_JSON = "dados_motorista";

    public SharedPreferencesHelper(Context context){
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public void GravarDados(String chave, String valor){
        // apply updates the in-memory copy right away and writes to disk later, so a LerDados call
        // right after it already sees the new value.
        this.sharedPreferences.edit().putString(chave, valor).apply();
    }

    public String LerDados(String chave){
        // A key that was never written, or was removed, reads back as an empty string, not null.
        return this.sharedPreferences.getString(chave,"");
    }

    public void Remove(String chave){
        // commit blocks until the change is written and reports whether it succeeded, which the
        // log below uses.
        boolean removeu = this.sharedPreferences.edit().remove(chave).commit();
        if(!removeu){
            Log.d("SHARED_PREFERENCES","Falha ao remover chave");
        }
    }


}
