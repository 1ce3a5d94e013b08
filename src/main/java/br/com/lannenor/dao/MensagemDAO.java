/*
 * Stores chat-style messages in the mensagens table and maps the MensagemStatus enum to the
 * integers 0, 1 and 2 in both directions. Insert saves a message under the id the caller gives and
 * flags it as pending sync. Update rewrites status, text and the sync flag. The two list methods
 * rebuild beans by column position, and only Listar reopens a closed database handle.
 */
package br.com.lannenor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lannenor.bean.Mensagem;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.enuns.MensagemStatus;

import java.util.ArrayList;
import java.util.List;

public class MensagemDAO {

    private SQLiteDatabase dbSQLite;
    private String error;
    private Context context;

    public MensagemDAO(Context context, SQLiteDatabase dbSQLite) {
        this.context = context;
        this.dbSQLite = dbSQLite;
    }

    /**
     * Status maps NAO_RECEBIDO to 0, RECEBIDO to 1 and VISTO to 2; a null status makes the switch
     * throw, which is caught and returns false. The row is always marked pending ("S"). Because id
     * comes from the bean, a repeated id makes insert return -1 and this returns false.
     */
    public boolean Insert(Mensagem mensagem) {
        try {

            ContentValues values = new ContentValues();

            switch (mensagem.getStatus()) {
                case NAO_RECEBIDO:
                    values.put("status", 0);
                    break;
                case RECEBIDO:
                    values.put("status", 1);
                    break;
                case VISTO:
                    values.put("status", 2);
                    break;
            }

            values.put("remetente", mensagem.getRemetente());
            values.put("mensagem", mensagem.getMensagem());
            values.put("pendente_sincronizar", "S");
            values.put("id", mensagem.getId());

            return (dbSQLite.insert("mensagens", null, values) > 0);

        } catch (Exception ex) {
            error = ex.getMessage();
        }

        return false;
    }

    /**
     * Rewrites status, sender, text and the sync flag for the row with the bean's id; returns
     * false when no row has that id.
     */
    public boolean Update(Mensagem mensagem) {
        try {

            ContentValues values = new ContentValues();

            switch (mensagem.getStatus()) {
                case NAO_RECEBIDO:
                    values.put("status", 0);
                    break;
                case RECEBIDO:
                    values.put("status", 1);
                    break;
                case VISTO:
                    values.put("status", 2);
                    break;
            }

            values.put("remetente", mensagem.getRemetente());
            values.put("mensagem", mensagem.getMensagem());
            values.put("pendente_sincronizar", mensagem.isPendenteSincronizar() ? "S" : "N");

            return (dbSQLite.update("mensagens", values, "id = ?",
                    new String[]{String.valueOf(mensagem.getId())}) > 0);

        } catch (Exception ex) {
            error = ex.getMessage();
        }

        return false;
    }

    public List<Mensagem> Listar() {

        List<Mensagem> mensagensList = new ArrayList<>();

        StringBuffer sql = new StringBuffer();
        sql.append(" Select id, status, mensagem, pendente_sincronizar, remetente ");
        sql.append(" from mensagens ");

        if(!dbSQLite.isOpen()) {
            dbSQLite = ConSQLite.getInstance(context).getReadableDatabase();
        }

        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);

        // Columns are read by position, so they must stay in the order of the select above. A
        // stored status other than 0, 1 or 2 leaves the bean's status unset.
        while (dados.moveToNext()) {

            Mensagem mensagem = new Mensagem();
            mensagem.setId(dados.getInt(0));

            if (dados.getInt(1) == 0) {
                mensagem.setStatus(MensagemStatus.NAO_RECEBIDO);
            } else if (dados.getInt(1) == 1) {
                mensagem.setStatus(MensagemStatus.RECEBIDO);
            } else if (dados.getInt(1) == 2) {
                mensagem.setStatus(MensagemStatus.VISTO);
            }

            mensagem.setMensagem(dados.getString(2));
            mensagem.setPendenteSincronizar("S".equals(dados.getString(3)));
            mensagem.setRemetente(dados.getString(4));

            mensagensList.add(mensagem);
        }

        dados.close();

        return mensagensList;
    }

    /**
     * Returns nothing; an id with no row simply deletes nothing.
     */
    public void Delete(int id){
        dbSQLite.delete("mensagens", "id = ?", new String[]{String.valueOf(id)});
    }

    public List<Mensagem> ListarNaoVistas() {

        List<Mensagem> mensagensList = new ArrayList<>();

        StringBuffer sql = new StringBuffer();
        sql.append(" Select id, status, mensagem, pendente_sincronizar, remetente ");
        // Status 2 is VISTO, so this returns messages that are unreceived or received but not yet
        // seen.
        sql.append(" from mensagens where status <> 2 ");

        // Unlike Listar, this does not reopen a closed handle first.
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);

        while (dados.moveToNext()) {

            Mensagem mensagem = new Mensagem();
            mensagem.setId(dados.getInt(0));

            if (dados.getInt(1) == 0) {
                mensagem.setStatus(MensagemStatus.NAO_RECEBIDO);
            } else if (dados.getInt(1) == 1) {
                mensagem.setStatus(MensagemStatus.RECEBIDO);
            } else if (dados.getInt(1) == 2) {
                mensagem.setStatus(MensagemStatus.VISTO);
            }

            mensagem.setMensagem(dados.getString(2));
            mensagem.setPendenteSincronizar("S".equals(dados.getString(3)));
            mensagem.setRemetente(dados.getString(4));

            mensagensList.add(mensagem);
        }

        dados.close();

        return mensagensList;
    }

    public String getError() {
        return error;
    }
}
