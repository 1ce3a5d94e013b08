/*
 * Stores, lists and deletes photo records in the fotos_ocorrencia SQLite table, each row linking
 * an occurrence id to a photo file path. The caller supplies an already open database and keeps
 * ownership of it, and every method works directly on that handle. insert writes a row and copies
 * the new row id back into the given object, and a failure there is kept as a message readable
 * through getError.
 */
package br.com.lannenor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lannenor.bean.OcorrenciaFoto;

import java.util.ArrayList;
import java.util.List;

public class OcorrenciaFotoDAO {

    private SQLiteDatabase dbSQLite;
    private Context context;
    /**
     * Message of the last exception caught by insert; null until one happens, and later successful
     * calls do not clear it.
     */
    private String error;

    public OcorrenciaFotoDAO(Context context, SQLiteDatabase db) {
        this.context = context;
        this.dbSQLite = db;
    }

    /**
     * A null where clause removes every row of the table.
     */
    public void deleteAll(){
        this.dbSQLite.delete("fotos_ocorrencia", null,null);
    }

    public boolean insert(OcorrenciaFoto ocorrenciaFoto) {
        try{
            ContentValues values = new ContentValues();
            values.put("id_ocorrencia", ocorrenciaFoto.getIdOcorrencia());
            values.put("path_foto", ocorrenciaFoto.getPathFoto());
            boolean retorno;
            // SQLiteDatabase.insert returns -1 on failure, so any positive row id counts as
            // success.
            retorno = this.dbSQLite.insert("fotos_ocorrencia", null, values) > 0;

            // last_insert_rowid() is per connection and reflects the latest insert on it, so this
            // query must stay directly after the insert above, and is read only when it succeeded.
            Cursor dados = this.dbSQLite.rawQuery("SELECT last_insert_rowid() ", null);
            if (retorno && dados.moveToFirst()){
                ocorrenciaFoto.setId(dados.getInt(0));
            }
            dados.close();
            return  retorno;

        }catch(Exception ex){
            // Any exception, including one from the row id query, is reported as false and its
            // message is kept here.
            this.error = ex.getMessage();
            return false;
        }
    }

    /**
     * True only when a row with that id existed and was removed.
     */
    public boolean delete(int idFoto) {
        return (dbSQLite.delete("fotos_ocorrencia", "id = ?", new String[] {String.valueOf(idFoto)}) > 0);
    }

    /**
     * Gives an empty list when the occurrence has no photos; the query has no ORDER BY, so rows
     * come in whatever order SQLite returns them.
     */
    public List<OcorrenciaFoto> Listar(int idOcorrencia) {
        List<OcorrenciaFoto> ocorrenciaFotoList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append(" Select id, id_ocorrencia, path_foto ");
        sql.append(" from fotos_ocorrencia               ");
        sql.append(" where id_ocorrencia = ?             ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idOcorrencia)});
        while(dados.moveToNext()){
            OcorrenciaFoto ocorrenciaFoto = new OcorrenciaFoto();
            // Columns are read by position and must match the select list order: 0 id, 1
            // id_ocorrencia, 2 path_foto.
            ocorrenciaFoto.setId(dados.getInt(0));
            ocorrenciaFoto.setIdOcorrencia(dados.getInt(1));
            ocorrenciaFoto.setPathFoto(dados.getString(2));

            ocorrenciaFotoList.add(ocorrenciaFoto);
        }
        dados.close();
        return ocorrenciaFotoList;

    }

    public String getError(){
        return this.error;
    }
}
