/*
 * Saves and reads occurrence records (ocorrencias) tied to a pedido. Save inserts or updates
 * depending on the bean's id and, on insert, copies the new row id back into the bean.
 * getOcorrencia returns the first occurrence of a pedido together with its photos from
 * OcorrenciaFotoDAO, which shares the same database handle; Listar returns all of them without
 * photos. Save stores failures in error, which getError exposes.
 */
package br.com.lannenor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lannenor.bean.Ocorrencia;
import br.com.lannenor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OcorrenciaDAO {

    private SQLiteDatabase dbSQLite;
    private OcorrenciaFotoDAO ocorrenciaFotoDAO;
    private String error;
    private Context context;

    public OcorrenciaDAO(Context context, SQLiteDatabase dbSQLite) {
        this.context = context;
        this.dbSQLite = dbSQLite;
        // Built on the same database handle, so photo reads see the same connection as this DAO.
        this.ocorrenciaFotoDAO = new OcorrenciaFotoDAO(context, dbSQLite);
    }

    /**
     * Removes only ocorrencias rows; rows in fotos_ocorrencia are left in place.
     */
    public void deleteAll() {
        dbSQLite.delete("ocorrencias", null, null);
    }

    public boolean Save(Ocorrencia ocorrencia) {

        try {

            ContentValues values = new ContentValues();

            values.put("id_pedido", ocorrencia.getIdPedido());
            values.put("id_tipo_ocorrencia", ocorrencia.getIdTipoOcorrencia());
            values.put("id_motorista", ocorrencia.getIdMotorista());
            values.put("observacao", ocorrencia.getObservacao());

            // The date is written only on insert, so an update keeps the date first stored.
            if(ocorrencia.getId() == 0){
                values.put("data", Utils.DateToStr("yyyy-MM-dd", ocorrencia.getData()));
            }

            long retorno;
            int id = 0;
            if (ocorrencia.getId() == 0) {

                retorno = dbSQLite.insert("ocorrencias", null, values);
                // Must run right after the insert on the same connection, so last_insert_rowid
                // returns this row's id. That id is then copied into the bean; a failed insert
                // (-1) leaves it 0.
                Cursor dados = dbSQLite.rawQuery("select last_insert_rowid() ", null);
                if(retorno > 0 && dados.moveToFirst()){
                    id = dados.getInt(0);
                }

                ocorrencia.setId(id);
                dados.close();
            } else {
                // The update path returns the number of rows changed, so an id with no row yields
                // false.
                retorno = dbSQLite.update("ocorrencias", values, "id = ?",
                        new String[]{String.valueOf(ocorrencia.getId())});
            }

            return retorno > 0;

        } catch (Exception ex) {
            error = ex.getMessage();
        }

        return false;
    }

    /**
     * Uses moveToFirst, so with several occurrences for one pedido only the first row returned is
     * loaded. When none match, an empty bean with id 0 and no photo list is returned.
     */
    public Ocorrencia getOcorrencia(int idPedido) {

        Ocorrencia ocorrencia = new Ocorrencia();

        StringBuilder sql = new StringBuilder();
        sql.append(" Select id, id_pedido, id_tipo_ocorrencia, id_motorista, observacao, data ");
        sql.append(" from ocorrencias  ");
        sql.append(" where id_pedido = ? ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(),  new String[]{String.valueOf(idPedido)});

        if (dados.moveToFirst()) {

            ocorrencia.setId(dados.getInt(0));
            ocorrencia.setIdPedido(dados.getInt(1));
            ocorrencia.setIdTipoOcorrencia(dados.getInt(2));
            ocorrencia.setIdMotorista(dados.getInt(3));
            ocorrencia.setObservacao(dados.getString(4));
            // Text written as yyyy-MM-dd by Save is turned back into a Date by Utils.StrToDate.
            ocorrencia.setData(Utils.StrToDate(dados.getString(5)));

            ocorrencia.setOcorrenciaFotoList(ocorrenciaFotoDAO.Listar(ocorrencia.getId()));

        }

        dados.close();
        return ocorrencia;
    }

    /**
     * Returns every occurrence of the pedido, or an empty list; unlike getOcorrencia it does not
     * load photos.
     */
    public List<Ocorrencia> Listar(int idPedido) {

        List<Ocorrencia> ocorrenciaList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append(" Select id, id_pedido, id_tipo_ocorrencia, id_motorista, observacao, data ");
        sql.append(" from ocorrencias  ");
        sql.append(" where id_pedido = ? ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(),  new String[]{String.valueOf(idPedido)});

        while (dados.moveToNext()) {

            Ocorrencia ocorrencia = new Ocorrencia();

            ocorrencia.setId(dados.getInt(0));
            ocorrencia.setIdPedido(dados.getInt(1));
            ocorrencia.setIdTipoOcorrencia(dados.getInt(2));
            ocorrencia.setIdMotorista(dados.getInt(3));
            ocorrencia.setObservacao(dados.getString(4));
            ocorrencia.setData(Utils.StrToDate(dados.getString(5)));

            ocorrenciaList.add(ocorrencia);
        }

        dados.close();
        return ocorrenciaList;
    }

    public String getError() {
        return error;
    }
}
