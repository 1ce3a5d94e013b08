/*
 * Reads and writes the cidades table and adds per-city pedido counts through correlated subqueries
 * on pedidos. Save inserts or updates depending on the local id, DeleteAll clears the table, Find
 * looks a city up by id_cidade, and GetAll lists every city in ordem order. Failures in Save and
 * DeleteAll are stored in the public error field rather than thrown.
 */
package br.com.lannenor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lannenor.bean.Cidade;
import br.com.lannenor.conexao_db.ConSQLite;

import java.util.ArrayList;
import java.util.List;

public class CidadeDAO {

    private SQLiteDatabase dbSQLite;
    /**
     * Holds the message from the last failure; it is never cleared on success, so check it only
     * after a false return.
     */
    public String error;
    private Context context;

    public CidadeDAO(Context context, SQLiteDatabase dbSQLite) {
        this.context = context;
        this.dbSQLite = dbSQLite;
    }

    /**
     * Id 0 means a new row: it is inserted and the generated id is not copied back into the bean.
     * Any other id updates that row. Returns true only when a row was inserted or changed, so an
     * update to an id that no longer exists returns false.
     */
    public boolean Save(Cidade cidade) {
        try {

            ContentValues values = new ContentValues();

            values.put("id_cidade", cidade.getIdCidade());
            values.put("ordem", cidade.getOrder());
            values.put("nome", cidade.getNome());

            if (cidade.getId() == 0) {

                return (dbSQLite.insert("cidades", null, values) > 0);
            }

            return (dbSQLite.update("cidades", values, "id = ?",
                    new String[]{String.valueOf(cidade.getId())}) > 0);

        } catch (Exception ex) {
            error = ex.getMessage();
        }

        return false;
    }

    /**
     * Returns false for an already empty table as well as on error, because delete then reports 0
     * rows.
     */
    public boolean DeleteAll() {

        try {

            return (dbSQLite.delete("cidades", null, null) > 0);

        } catch (Exception ex) {
            error = ex.getMessage();
        }

        return false;

    }

    /**
     * The argument is compared with id_cidade, not the local id. When no row matches, the bean
     * keeps its default values. Only qtd_pedidos is counted here; qtd_entregue is not set.
     */
    public Cidade Find(int id) {

        Cidade cidade = new Cidade();
        String sql = " Select id, id_cidade, nome, ordem, " +
                "                                                                     " +
                " (Select count(*) from pedidos " +
                " where pedidos.cidade_id = cidades.id_cidade) as qtd_pedidos " +
                "  from cidades where id_cidade = ?                                                                                   ";

        Cursor cursor = dbSQLite.rawQuery(sql, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            cidade.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            cidade.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ordem")));
            cidade.setIdCidade(cursor.getInt(cursor.getColumnIndexOrThrow("id_cidade")));
            cidade.setNome(cursor.getString(cursor.getColumnIndexOrThrow("nome")));
            cidade.setQtdPedidos(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_pedidos")));
        }

        cursor.close();

        return cidade;
    }

    public List<Cidade> GetAll() {

        List<Cidade> cidades = new ArrayList<>();
        StringBuffer sql = new StringBuffer();
        sql.append(" Select id, id_cidade, nome, ordem, ");
        sql.append(" (Select count(*) from pedidos where pedidos.cidade_id = cidades.id_cidade) as qtd_pedidos, ");
        // Example: a city with 3 pedidos, one of them with data_entrega set, gives qtd_pedidos 3
        // and qtd_entregue 1.
        sql.append(" (Select count(*) from pedidos where pedidos.cidade_id = cidades.id_cidade and data_entrega is not null) as qtd_entregue ");
        sql.append(" from cidades     order by ordem ");
        sql.append("  ");

        // Reopens through the shared helper when the handle held here has been closed.
        if (!dbSQLite.isOpen()) {
            dbSQLite = ConSQLite.getInstance(context).getReadableDatabase();
        }

        Cursor cursor = dbSQLite.rawQuery(sql.toString(), null);

        while (cursor.moveToNext()) {

            Cidade cidade = new Cidade();
            cidade.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            cidade.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("ordem")));
            cidade.setIdCidade(cursor.getInt(cursor.getColumnIndexOrThrow("id_cidade")));
            cidade.setNome(cursor.getString(cursor.getColumnIndexOrThrow("nome")));
            cidade.setQtdPedidos(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_pedidos")));
            cidade.setQtdEntregue(cursor.getInt(cursor.getColumnIndexOrThrow("qtd_entregue")));
            cidades.add(cidade);
        }

        cursor.close();

        return cidades;
    }
}
