/*
 * Creates and versions the local SQLite file "delivery.db" through a single shared helper. Each of
 * the six create methods drops its table and recreates it. onCreate and onUpgrade run the same six
 * calls, so raising the version wipes every local row instead of migrating it. Each create method
 * catches and logs its own exception, so one failed table does not stop the later ones from being
 * attempted. The DAOs receive a database from this helper and reopen through getInstance when
 * their handle is closed.
 */
package br.com.lannenor.conexao_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.lannenor.utils.Utils;

import java.util.Objects;

public class ConSQLite extends SQLiteOpenHelper {

    /**
     * Lazily set by getInstance and kept for the life of the process; it is the shared helper the
     * DAOs fall back on.
     */
    private static ConSQLite conSQLite;

    private ConSQLite(Context context) {
        // Version 8: any install that holds a lower version runs onUpgrade, which drops all six
        // tables, so raising this number discards pending local data such as unsynced messages.
        super(context, "delivery.db", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase dbSQLite) {

        createTbPedido(dbSQLite);
        createTbTipoOcorrencia(dbSQLite);
        createTbOcorrencia(dbSQLite);
        createTbFotoOcorrencia(dbSQLite);
        createTbMensagens(dbSQLite);
        createTbCidades(dbSQLite);
    }

    @Override
    public void onUpgrade(SQLiteDatabase dbSQLite, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored; an upgrade from any version rebuilds the same
        // schema from scratch.
        createTbPedido(dbSQLite);
        createTbTipoOcorrencia(dbSQLite);
        createTbOcorrencia(dbSQLite);
        createTbFotoOcorrencia(dbSQLite);
        createTbMensagens(dbSQLite);
        createTbCidades(dbSQLite);
    }

    /**
     * The Context given on the first call builds the helper; later calls return that instance and
     * ignore their argument. There is no locking, so two threads calling this at the same time
     * before it is set could each build a helper.
     */
    public static ConSQLite getInstance(Context context) {
        if (conSQLite == null) {
            conSQLite = new ConSQLite(context);
        }
        return conSQLite;
    }

    private void createTbMensagens(SQLiteDatabase dbSQLite) {
        try {

            // Dropping first means the "if not exists" clause below always creates a fresh, empty
            // table.
            dbSQLite.execSQL("DROP TABLE IF EXISTS mensagens");
            StringBuilder sql = new StringBuilder();
            sql.append(" Create table if not exists mensagens ( ");
            // No AUTOINCREMENT here: MensagemDAO.Insert supplies the id itself, so a repeated id
            // makes that insert fail.
            sql.append(" [id] INTEGER not null  primary key, ");
            sql.append(" [status] INTEGER not null, ");
            sql.append(" [remetente] VARCHAR(155) not null, ");
            sql.append(" [mensagem] TEXT not null, ");
            // Holds "S" or "N"; MensagemDAO writes "S" on insert and reads any other value as not
            // pending.
            sql.append(" [pendente_sincronizar] CHAR(1) not null ");
            sql.append(" ) ");
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            Log.e(Utils.TAG, " [84] " + Objects.requireNonNull(ex.getMessage()));
        }
    }

    private void createTbPedido(SQLiteDatabase dbSQLite) {

        try {

            dbSQLite.execSQL("DROP TABLE IF EXISTS pedidos");
            StringBuilder sql = new StringBuilder();

            sql.append(" Create table if not exists pedidos ( ");
            // Local row id; the separate id_nuvem column holds a second id that is stored
            // alongside it.
            sql.append(" id INTEGER not null primary key, ");
            sql.append(" id_nuvem INTEGER not null, ");
            sql.append(" carga_id INTEGER not null, ");
            sql.append(" cliente_id INTEGER not null, ");
            // Joined to cidades.id_cidade, not cidades.id, by CidadeDAO's counting subqueries.
            sql.append(" cidade_id INTEGER not null, ");
            sql.append(" empresa_id INTEGER not null, ");
            sql.append(" numero_pedido Varchar(50) null, ");
            sql.append(" numero_nota_fiscal Varchar(50) null, ");
            sql.append(" nome_cliente Varchar(155) null, ");
            sql.append(" rua Varchar(155) null, ");
            sql.append(" bairro Varchar(100) null, ");
            sql.append(" numero Varchar(20) null, ");
            sql.append(" complemento Varchar(155) null, ");
            sql.append(" cidade Varchar(155) null, ");
            sql.append(" telefone Varchar(20) null, ");
            sql.append(" celular Varchar(20) null, ");
            sql.append(" contato Varchar(100) null, ");
            sql.append(" uf char(2) null, ");
            sql.append(" volumes INTEGER null, ");
            sql.append(" vendedor Varchar(100) null, ");
            sql.append(" status INTEGER null, ");
            sql.append(" data_criacao TIMESTAMP null, ");
            // CidadeDAO counts a pedido as delivered when this column is not null.
            sql.append(" data_entrega TIMESTAMP null, ");
            sql.append(" data_sincronizado TIMESTAMP null, ");
            sql.append(" path_image_comprovante Varchar(255) null, ");
            sql.append(" cod_motivo_recusado INTEGER null, ");
            sql.append(" motivo_recusado Varchar(155) null, ");
            sql.append(" latitude Varchar(60) null, ");
            sql.append(" longitude Varchar(60) null ");
            sql.append(" ) ");

            // Writes the full statement to the error log each time the table is built.
            Log.e(Utils.TAG, sql.toString());
            dbSQLite.execSQL(sql.toString());
            Log.e(Utils.TAG, " [126] tabela pedido criada com sucesso");
        } catch (Exception ex) {
            Log.e(Utils.TAG, " [128] " + Objects.requireNonNull(ex.getMessage()));
        }
    }

    private void createTbTipoOcorrencia(SQLiteDatabase dbSQLite) {

        try {

            dbSQLite.execSQL("DROP TABLE IF EXISTS tipos_ocorrencias");
            StringBuilder sql = new StringBuilder();
            sql.append(" Create table if not exists tipos_ocorrencias ( ");
            sql.append(" [id] INTEGER not null primary key, ");
            sql.append(" [descricao] Varchar(155) ");
            sql.append(" ) ");
            dbSQLite.execSQL(sql.toString());

        } catch (Exception ex) {
            Log.e(Utils.TAG, " [143] " + ex.getMessage());
        }
    }

    private void createTbOcorrencia(SQLiteDatabase dbSQLite) {

        try {

            dbSQLite.execSQL("DROP TABLE IF EXISTS ocorrencias");
            StringBuilder sql = new StringBuilder();
            sql.append(" Create table if not exists ocorrencias ( ");
            // AUTOINCREMENT ids let OcorrenciaDAO.Save read back the new id with
            // last_insert_rowid.
            sql.append(" [id] INTEGER not null primary key AUTOINCREMENT, ");
            sql.append(" [id_pedido] INTEGER not null, ");
            sql.append(" [id_tipo_ocorrencia] INTEGER not null, ");
            sql.append(" [id_motorista] INTEGER not null, ");
            sql.append(" [observacao] TEXT, ");
            // OcorrenciaDAO writes this as text in yyyy-MM-dd form.
            sql.append(" [data] date ");
            sql.append(" ) ");
            dbSQLite.execSQL(sql.toString());

        } catch (Exception ex) {
            Log.e(Utils.TAG, " [162] " + ex.getMessage());
        }
    }

    private void createTbFotoOcorrencia(SQLiteDatabase dbSQLite) {

        try {

            dbSQLite.execSQL("DROP TABLE IF EXISTS fotos_ocorrencia");
            StringBuilder sql = new StringBuilder();
            sql.append(" Create table if not exists fotos_ocorrencia ( ");
            sql.append(" [id] INTEGER not null primary key AUTOINCREMENT, ");
            sql.append(" [id_ocorrencia] INTEGER not null, ");
            sql.append(" [path_foto] Varchar(155) not null ");
            sql.append(" ) ");
            dbSQLite.execSQL(sql.toString());

        } catch (Exception ex) {
            Log.e(Utils.TAG, " [178] " + ex.getMessage());
        }
    }

    private void createTbCidades(SQLiteDatabase dbSQLite) {

        try {

            dbSQLite.execSQL("DROP TABLE IF EXISTS cidades");
            StringBuilder sql = new StringBuilder();
            sql.append(" Create table if not exists cidades ( ");
            // Local id separate from id_cidade; CidadeDAO.Save keys updates on this id, while Find
            // searches by id_cidade.
            sql.append(" [id] INTEGER not null primary key AUTOINCREMENT, ");
            sql.append(" [id_cidade] INTEGER not null, ");
            sql.append(" [nome] Varchar(155) not null, ");
            // Display order; CidadeDAO.GetAll sorts cities by this column.
            sql.append(" [ordem] INTEGER not null ");
            sql.append(" ) ");

            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            Log.e(Utils.TAG, "[195]" + ex.getMessage());
        }
    }
}
