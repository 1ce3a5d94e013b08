/*
 * Stores and loads delivery orders (Pedido) in the local SQLite table "pedidos" through a database
 * handle and Context supplied by the caller. Readers map each result row column by column onto a
 * new Pedido, turning date text into dates through Utils and the refusal code into a
 * MotivoRecusaPedido. Some readers also attach the order's ocorrencia loaded through
 * OcorrenciaDAO. Writers build ContentValues keyed by local id and turn exceptions into false plus
 * a message in the shared error field. New rows start with status "1", and updateStatus later
 * replaces that with "3" or "5", which the counting queries rely on.
 */
package br.com.lannenor.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.lannenor.bean.Pedido;
import br.com.lannenor.bean.Repositorio;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.enuns.MotivoRecusaPedido;
import br.com.lannenor.enuns.StatusPedido;
import br.com.lannenor.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every query and write goes through the one SQLiteDatabase handle held by the instance, so all
 * methods see the same connection and its open or closed state.
 */
public class PedidoDAO {

    /**
     * Handle used by every method; updatePathImageComprovante replaces it when it finds it closed,
     * so later calls on this instance use the reopened one.
     */
    private SQLiteDatabase dbSQLite;
    /**
     * Needed for three things: the Repositorio lookup in GetQtdPedidosNaoEnviados, building
     * OcorrenciaDAO, and reopening the database through ConSQLite.
     */
    private Context context;

    /**
     * Stores both arguments as given; nothing is opened or checked here, so the handle must be
     * usable before the first query.
     */
    public PedidoDAO(Context context, SQLiteDatabase databaseSQLite) {
        this.context = context;
        dbSQLite = databaseSQLite;
    }

    /**
     * Counts orders of the current load that still have status 1, the status insert gives every
     * new row; the load id is not a parameter but comes from the application object.
     */
    public int GetQtdPedidosNaoEnviados() {
        try {
            // Requires the Context to be an Activity whose Application is a Repositorio; any other
            // Context throws ClassCastException here, which the empty catch below turns into a
            // result of 0.
            int idCarga = ((Repositorio) ((Activity) context).getApplication()).getIdCarga();

            // The load id is bound as text, so a load id of 7 is passed as "7", and count(*)
            // always returns exactly one row.
            Cursor dados = dbSQLite.rawQuery("select count(*) as qtd from pedidos where status = 1 and carga_id = ?", new String[]{String.valueOf(idCarga)});

            if (dados.moveToFirst()) {
                int qtd = (dados.getInt(0));
                dados.close();
                return qtd;
            }

        } catch (Exception ex) {
        }
        // Reached on any exception, so callers cannot tell a real count of zero from a failed
        // query.
        return 0;
    }

    /**
     * Looks up one order by its cloud id instead of the local id. When no row matches, or when
     * mapping throws, it returns a Pedido built by the no-arg constructor with no setters called,
     * not null, so callers must check a field such as getId to tell a miss from a hit.
     */
    public Pedido GetByIdNuvem(int idPedidoNuvem) {
        Pedido pedido = new Pedido();

        StringBuilder sql = new StringBuilder();
        // The column list names each column the mapping below reads by name; a column dropped from
        // it makes getColumnIndexOrThrow throw, and the catch then returns the partly filled
        // Pedido.
        sql.append(" Select id, numero_pedido, data_criacao, data_entrega, vendedor, nome_cliente, numero_nota_fiscal, cliente_id,      ");
        sql.append(" path_image_comprovante, carga_id, volumes, status, data_sincronizado, id_nuvem, rua, cidade, uf, cidade_id,        ");
        sql.append(" bairro, numero, complemento, telefone, celular, contato, cod_motivo_recusado, motivo_recusado, latitude, longitude ");
        sql.append(" from pedidos ");
        sql.append(" WHERE id_nuvem = ? ");

        Cursor dados;

        try {
            // If rawQuery throws, dados is never assigned and the catch only logs, so the empty
            // Pedido is returned.
            dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idPedidoNuvem)});

            // Only the first matching row is read; any further rows with the same id_nuvem are
            // ignored.
            if (dados.moveToFirst()) {

                pedido.setId(dados.getInt(dados.getColumnIndexOrThrow("id")));

                pedido.setNumPedido(dados.getString(dados.getColumnIndexOrThrow("numero_pedido")));

                // data_criacao is parsed with StrToDate while data_entrega and data_sincronizado
                // use StrToDateTime, matching insert, which stores data_criacao as "yyyy-MM-dd"
                // only.
                pedido.setDataCriacao(Utils.StrToDate(dados.getString(dados.getColumnIndexOrThrow("data_criacao"))));

                pedido.setDataEntrega(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_entrega"))));
                pedido.setVendedor(dados.getString(dados.getColumnIndexOrThrow("vendedor")));

                pedido.setNomeCliente(dados.getString(dados.getColumnIndexOrThrow("nome_cliente")));

                pedido.setNumNF(dados.getString(dados.getColumnIndexOrThrow("numero_nota_fiscal")));

                pedido.setIdCliente(dados.getInt(dados.getColumnIndexOrThrow("cliente_id")));

                pedido.setPathImageComprovante(dados.getString(dados.getColumnIndexOrThrow("path_image_comprovante")));

                pedido.setIdCarga(dados.getInt(dados.getColumnIndexOrThrow("carga_id")));

                pedido.setVolumes(dados.getInt(dados.getColumnIndexOrThrow("volumes")));

                // Status is stored as text, so it is read with getString and handed to Utils for
                // conversion to the enum.
                pedido.setStatus(Utils.StatusPedidoToEnum(dados.getString(dados.getColumnIndexOrThrow("status"))));

                // data_sincronizado stays null until an update carries a sync date, so it is
                // parsed only when present and otherwise the Pedido keeps its default.
                if (dados.getString(dados.getColumnIndexOrThrow("data_sincronizado")) != null) {
                    pedido.setDataSincronizacao(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_sincronizado"))));
                }


                pedido.setIdNuvem(dados.getInt(dados.getColumnIndexOrThrow("id_nuvem")));

                pedido.setRua(dados.getString(dados.getColumnIndexOrThrow("rua")));
                pedido.setCidade(dados.getString(dados.getColumnIndexOrThrow("cidade")));
                pedido.setUf(dados.getString(dados.getColumnIndexOrThrow("uf")));
                pedido.setIdCidade(dados.getInt(dados.getColumnIndexOrThrow("cidade_id")));
                pedido.setBairro(dados.getString(dados.getColumnIndexOrThrow("bairro")));
                pedido.setNumero(dados.getString(dados.getColumnIndexOrThrow("numero")));
                pedido.setComplemento(dados.getString(dados.getColumnIndexOrThrow("complemento")));
                pedido.setTelefone(dados.getString(dados.getColumnIndexOrThrow("telefone")));
                pedido.setCelular(dados.getString(dados.getColumnIndexOrThrow("celular")));
                pedido.setContato(dados.getString(dados.getColumnIndexOrThrow("contato")));

                pedido.setLatitude(dados.getString(dados.getColumnIndexOrThrow("latitude")));

                pedido.setLongitude(dados.getString(dados.getColumnIndexOrThrow("longitude")));

                // Maps the stored refusal code back to the enum; any code other than 1 to 5
                // matches no case and leaves the Pedido's refusal reason as its constructor set
                // it.
                switch (dados.getInt(dados.getColumnIndexOrThrow("cod_motivo_recusado"))) {
                    case 1:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_RECONHECE_COMPRA);
                        break;

                    case 2:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.PRODUTO_COM_DEFEITO);
                        break;

                    case 3:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.ENDERECO_NAO_ENCONTRADO);
                        break;

                    case 4:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_ESTAVA_ESTABELECIMENTO);
                        break;

                    case 5:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.OUTROS);
                        break;
                }

                pedido.setDescMotivoRecusado(dados.getString(dados.getColumnIndexOrThrow("motivo_recusado")));

                // The ocorrencia is loaded by the local id just set on the Pedido, so this must
                // stay after setId.
                OcorrenciaDAO ocorrenciaDAO = new OcorrenciaDAO(context, dbSQLite);
                pedido.setOcorrencia(ocorrenciaDAO.getOcorrencia(pedido.getId()));
            }
            dados.close();
        } catch (Exception ex) {
            // Errors are only logged and the partly filled Pedido is still returned; Log.e is
            // given getMessage, which can be null for some exceptions.
            Log.e(Utils.TAG, ex.getMessage());
        }
        return pedido;
    }

    /**
     * Same mapping as GetByIdNuvem but keyed by the local primary key id; a miss also returns an
     * unfilled Pedido rather than null.
     */
    public Pedido GetById(int idPedido) {
        Pedido pedido = new Pedido();

        StringBuilder sql = new StringBuilder();
        sql.append(" Select id, numero_pedido, data_criacao, data_entrega, vendedor, nome_cliente, numero_nota_fiscal, cliente_id, ");
        sql.append(" path_image_comprovante, carga_id, volumes, status, data_sincronizado, id_nuvem, id_nuvem, rua, cidade, uf, cidade_id, ");
        sql.append(" bairro, numero, complemento, telefone, celular, contato, cod_motivo_recusado, motivo_recusado, latitude, longitude    ");
        sql.append(" from pedidos ");
        sql.append(" WHERE id = ? ");

        Cursor dados;

        try {
            // The id is bound as a string argument; SQLite's type affinity lets it match the
            // integer id column.
            dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idPedido)});

            if (dados.moveToFirst()) {

                pedido.setId(dados.getInt(dados.getColumnIndexOrThrow("id")));

                pedido.setNumPedido(dados.getString(dados.getColumnIndexOrThrow("numero_pedido")));

                pedido.setDataCriacao(Utils.StrToDate(dados.getString(dados.getColumnIndexOrThrow("data_criacao"))));

                pedido.setDataEntrega(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_entrega"))));
                pedido.setVendedor(dados.getString(dados.getColumnIndexOrThrow("vendedor")));

                pedido.setNomeCliente(dados.getString(dados.getColumnIndexOrThrow("nome_cliente")));

                pedido.setNumNF(dados.getString(dados.getColumnIndexOrThrow("numero_nota_fiscal")));

                pedido.setIdCliente(dados.getInt(dados.getColumnIndexOrThrow("cliente_id")));

                pedido.setPathImageComprovante(dados.getString(dados.getColumnIndexOrThrow("path_image_comprovante")));

                pedido.setIdCarga(dados.getInt(dados.getColumnIndexOrThrow("carga_id")));

                pedido.setVolumes(dados.getInt(dados.getColumnIndexOrThrow("volumes")));

                pedido.setStatus(Utils.StatusPedidoToEnum(dados.getString(dados.getColumnIndexOrThrow("status"))));

                pedido.setLatitude(dados.getString(dados.getColumnIndexOrThrow("latitude")));
                pedido.setLongitude(dados.getString(dados.getColumnIndexOrThrow("longitude")));

                if (dados.getString(dados.getColumnIndexOrThrow("data_sincronizado")) != null) {
                    pedido.setDataSincronizacao(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_sincronizado"))));
                }


                pedido.setIdNuvem(dados.getInt(dados.getColumnIndexOrThrow("id_nuvem")));

                pedido.setRua(dados.getString(dados.getColumnIndexOrThrow("rua")));
                pedido.setCidade(dados.getString(dados.getColumnIndexOrThrow("cidade")));
                pedido.setUf(dados.getString(dados.getColumnIndexOrThrow("uf")));
                pedido.setIdCidade(dados.getInt(dados.getColumnIndexOrThrow("cidade_id")));
                pedido.setBairro(dados.getString(dados.getColumnIndexOrThrow("bairro")));
                pedido.setNumero(dados.getString(dados.getColumnIndexOrThrow("numero")));
                pedido.setComplemento(dados.getString(dados.getColumnIndexOrThrow("complemento")));
                pedido.setTelefone(dados.getString(dados.getColumnIndexOrThrow("telefone")));
                pedido.setCelular(dados.getString(dados.getColumnIndexOrThrow("celular")));
                pedido.setContato(dados.getString(dados.getColumnIndexOrThrow("contato")));

                // Attaches the order's ocorrencia, read by local id through a new OcorrenciaDAO
                // that shares this instance's handle and context.
                OcorrenciaDAO ocorrenciaDAO = new OcorrenciaDAO(context, dbSQLite);
                pedido.setOcorrencia(ocorrenciaDAO.getOcorrencia(pedido.getId()));

                // Any code outside 1 to 5 matches no case and leaves the refusal reason as the
                // constructor set it.
                switch (dados.getInt(dados.getColumnIndexOrThrow("cod_motivo_recusado"))) {
                    case 1:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_RECONHECE_COMPRA);
                        break;

                    case 2:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.PRODUTO_COM_DEFEITO);
                        break;

                    case 3:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.ENDERECO_NAO_ENCONTRADO);
                        break;

                    case 4:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_ESTAVA_ESTABELECIMENTO);
                        break;

                    case 5:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.OUTROS);
                        break;
                }

                pedido.setDescMotivoRecusado(dados.getString(dados.getColumnIndexOrThrow("motivo_recusado")));

            }
            // Runs whether or not a row was found; it is skipped only when an exception jumps to
            // the catch.
            dados.close();
        } catch (Exception ex) {
            Log.e(Utils.TAG, ex.getMessage());
        }
        return pedido;
    }

    /**
     * Removes every row of pedidos across all loads; a null where clause deletes the whole table
     * and the row count returned is discarded.
     */
    public void deleteAll() {
        dbSQLite.delete("pedidos", null, null);
    }

    /**
     * Counts every order whose status is no longer 1, across all loads, since unlike the other
     * counters there is no carga_id filter.
     */
    public int GetQtdPedidosEntregues() {
        Cursor dados = dbSQLite.rawQuery("select count(*) from pedidos where status <> 1", null);

        if (dados.moveToFirst()) {
            int qtd = (dados.getInt(0));
            dados.close();
            return qtd;
        }
        // Closed on this path too because count(*) normally returns a row and this branch is only
        // a fallback.
        dados.close();
        return 0;

    }

    /**
     * Counts all orders of the given load whatever their status, so the result minus
     * GetQtdPedidosNaoEnviados for the same load gives those already moved past status 1.
     */
    public int GetTotPedidos(int idCarga) {
        Cursor dados = dbSQLite.rawQuery("select count(*) from pedidos where carga_id = ?", new String[]{String.valueOf(idCarga)});

        int qtd = 0;
        if (dados.moveToFirst()) {
            qtd = (dados.getInt(0));
        }
        dados.close();
        return qtd;
    }

    /**
     * Collects orders that have left status 1 but have no sync date yet, across all loads, as the
     * set still to be sent. These Pedidos carry no ocorrencia, unlike the ones from GetById and
     * GetByIdCarga.
     */
    public List<Pedido> GetNaoSincronizado() {

        List<Pedido> pedidoList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        // select * returns every column, so the getColumnIndexOrThrow lookups below keep working
        // when columns are added, but throw when any column read here is renamed.
        sql.append(" Select * from pedidos where status <> 1 and data_sincronizado is null");

        Cursor dados;

        try {
            dados = dbSQLite.rawQuery(sql.toString(), null);

            // moveToNext starts before the first row, so an empty result skips the loop and
            // returns an empty list.
            while (dados.moveToNext()) {
                Pedido pedido = new Pedido();
                pedido.setId(dados.getInt(dados.getColumnIndexOrThrow("id")));
                pedido.setIdNuvem(dados.getInt(dados.getColumnIndexOrThrow("id_nuvem")));
                pedido.setNumPedido(dados.getString(dados.getColumnIndexOrThrow("numero_pedido")));
                pedido.setDataCriacao(Utils.StrToDate(dados.getString(dados.getColumnIndexOrThrow("data_criacao"))));
                // data_entrega is written only by updateStatus or by update when a date is set, so
                // it can be null and is parsed only when present.
                if (dados.getString(dados.getColumnIndexOrThrow("data_entrega")) != null) {
                    pedido.setDataEntrega(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_entrega"))));
                }
                pedido.setVendedor(dados.getString(dados.getColumnIndexOrThrow("vendedor")));
                pedido.setNomeCliente(dados.getString(dados.getColumnIndexOrThrow("nome_cliente")));
                pedido.setNumNF(dados.getString(dados.getColumnIndexOrThrow("numero_nota_fiscal")));
                pedido.setIdCliente(dados.getInt(dados.getColumnIndexOrThrow("cliente_id")));
                pedido.setPathImageComprovante(dados.getString(dados.getColumnIndexOrThrow("path_image_comprovante")));
                pedido.setIdCarga(dados.getInt(dados.getColumnIndexOrThrow("carga_id")));
                pedido.setStatus(Utils.StatusPedidoToEnum(dados.getString(dados.getColumnIndexOrThrow("status"))));
                pedido.setRua(dados.getString(dados.getColumnIndexOrThrow("rua")));
                pedido.setCidade(dados.getString(dados.getColumnIndexOrThrow("cidade")));
                pedido.setUf(dados.getString(dados.getColumnIndexOrThrow("uf")));
                pedido.setIdCidade(dados.getInt(dados.getColumnIndexOrThrow("cidade_id")));
                pedido.setBairro(dados.getString(dados.getColumnIndexOrThrow("bairro")));
                pedido.setNumero(dados.getString(dados.getColumnIndexOrThrow("numero")));
                pedido.setComplemento(dados.getString(dados.getColumnIndexOrThrow("complemento")));
                pedido.setTelefone(dados.getString(dados.getColumnIndexOrThrow("telefone")));
                pedido.setCelular(dados.getString(dados.getColumnIndexOrThrow("celular")));
                pedido.setContato(dados.getString(dados.getColumnIndexOrThrow("contato")));
                pedido.setVolumes(dados.getInt(dados.getColumnIndexOrThrow("volumes")));

                pedido.setLatitude(dados.getString(dados.getColumnIndexOrThrow("latitude")));
                pedido.setLongitude(dados.getString(dados.getColumnIndexOrThrow("longitude")));

                if (dados.getString(dados.getColumnIndexOrThrow("data_sincronizado")) != null) {
                    pedido.setDataSincronizacao(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_sincronizado"))));
                }

                // Codes outside 1 to 5 leave the refusal reason as the Pedido constructor set it.
                switch (dados.getInt(dados.getColumnIndexOrThrow("cod_motivo_recusado"))) {
                    case 1:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_RECONHECE_COMPRA);
                        break;

                    case 2:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.PRODUTO_COM_DEFEITO);
                        break;

                    case 3:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.ENDERECO_NAO_ENCONTRADO);
                        break;

                    case 4:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_ESTAVA_ESTABELECIMENTO);
                        break;

                    case 5:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.OUTROS);
                        break;
                }

                pedido.setDescMotivoRecusado(dados.getString(dados.getColumnIndexOrThrow("motivo_recusado")));

                pedidoList.add(pedido);
            }
            dados.close();

        } catch (Exception ex) {
            // If a row fails to map, the rows already added are kept and returned, and the cursor
            // is not closed on this path.
            Log.e(Utils.TAG, ex.getMessage());
        }

        return pedidoList;
    }

    /**
     * Lists every order of one load with its ocorrencia attached; the single OcorrenciaDAO built
     * up front is reused for every row.
     */
    public List<Pedido> GetByIdCarga(int idCarga) {

        List<Pedido> pedidoList = new ArrayList<>();

        OcorrenciaDAO ocorrenciaDAO = new OcorrenciaDAO(context, dbSQLite);

        StringBuilder sql = new StringBuilder();
        sql.append(" Select * from pedidos where carga_id = ? ");

        Cursor dados;

        try {
            // The load id is bound as text, so loading load 3 runs the query with "3".
            dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCarga)});

            while (dados.moveToNext()) {
                Pedido pedido = new Pedido();
                pedido.setId(dados.getInt(dados.getColumnIndexOrThrow("id")));
                pedido.setIdNuvem(dados.getInt(dados.getColumnIndexOrThrow("id_nuvem")));
                pedido.setNumPedido(dados.getString(dados.getColumnIndexOrThrow("numero_pedido")));
                pedido.setDataCriacao(Utils.StrToDate(dados.getString(dados.getColumnIndexOrThrow("data_criacao"))));
                if (dados.getString(dados.getColumnIndexOrThrow("data_entrega")) != null) {
                    pedido.setDataEntrega(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_entrega"))));
                }
                pedido.setVendedor(dados.getString(dados.getColumnIndexOrThrow("vendedor")));
                pedido.setNomeCliente(dados.getString(dados.getColumnIndexOrThrow("nome_cliente")));
                pedido.setNumNF(dados.getString(dados.getColumnIndexOrThrow("numero_nota_fiscal")));
                pedido.setIdCliente(dados.getInt(dados.getColumnIndexOrThrow("cliente_id")));
                pedido.setPathImageComprovante(dados.getString(dados.getColumnIndexOrThrow("path_image_comprovante")));
                pedido.setIdCarga(dados.getInt(dados.getColumnIndexOrThrow("carga_id")));
                pedido.setStatus(Utils.StatusPedidoToEnum(dados.getString(dados.getColumnIndexOrThrow("status"))));

                pedido.setLatitude(dados.getString(dados.getColumnIndexOrThrow("latitude")));
                pedido.setLongitude(dados.getString(dados.getColumnIndexOrThrow("longitude")));

                pedido.setRua(dados.getString(dados.getColumnIndexOrThrow("rua")));
                pedido.setCidade(dados.getString(dados.getColumnIndexOrThrow("cidade")));
                pedido.setUf(dados.getString(dados.getColumnIndexOrThrow("uf")));
                pedido.setIdCidade(dados.getInt(dados.getColumnIndexOrThrow("cidade_id")));
                pedido.setBairro(dados.getString(dados.getColumnIndexOrThrow("bairro")));
                pedido.setNumero(dados.getString(dados.getColumnIndexOrThrow("numero")));
                pedido.setComplemento(dados.getString(dados.getColumnIndexOrThrow("complemento")));
                pedido.setTelefone(dados.getString(dados.getColumnIndexOrThrow("telefone")));
                pedido.setCelular(dados.getString(dados.getColumnIndexOrThrow("celular")));
                pedido.setContato(dados.getString(dados.getColumnIndexOrThrow("contato")));
                pedido.setVolumes(dados.getInt(dados.getColumnIndexOrThrow("volumes")));
                // Each row triggers a separate ocorrencia lookup by local id, so a load of N
                // orders costs one query plus N lookups.
                pedido.setOcorrencia(ocorrenciaDAO.getOcorrencia(pedido.getId()));

                if (dados.getString(dados.getColumnIndexOrThrow("data_sincronizado")) != null) {
                    pedido.setDataSincronizacao(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_sincronizado"))));
                }

                // Same code-to-enum mapping as the other readers; codes outside 1 to 5 leave the
                // default reason.
                switch (dados.getInt(dados.getColumnIndexOrThrow("cod_motivo_recusado"))) {
                    case 1:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_RECONHECE_COMPRA);
                        break;

                    case 2:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.PRODUTO_COM_DEFEITO);
                        break;

                    case 3:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.ENDERECO_NAO_ENCONTRADO);
                        break;

                    case 4:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_ESTAVA_ESTABELECIMENTO);
                        break;

                    case 5:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.OUTROS);
                        break;
                }

                pedido.setDescMotivoRecusado(dados.getString(dados.getColumnIndexOrThrow("motivo_recusado")));

                pedidoList.add(pedido);
            }
            dados.close();

        } catch (Exception ex) {
            // A failure part way through returns the orders read so far rather than an empty list.
            Log.e(Utils.TAG, ex.getMessage());
        }

        return pedidoList;
    }

    /**
     * Narrows a load's orders to one city by cidade_id; both ids are bound as text in the order of
     * the two placeholders. No ocorrencia is loaded here.
     */
    public List<Pedido> GetAll(int idCarga, int idCidade) {
        List<Pedido> pedidoList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append(" Select * from pedidos where carga_id = ? and cidade_id = ? ");

        Cursor dados;

        try {
            dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCarga), String.valueOf(idCidade)});

            // An empty match leaves the loop unentered and returns an empty list.
            while (dados.moveToNext()) {
                Pedido pedido = new Pedido();
                pedido.setId(dados.getInt(dados.getColumnIndexOrThrow("id")));
                pedido.setIdNuvem(dados.getInt(dados.getColumnIndexOrThrow("id_nuvem")));
                pedido.setNumPedido(dados.getString(dados.getColumnIndexOrThrow("numero_pedido")));
                pedido.setDataCriacao(Utils.StrToDate(dados.getString(dados.getColumnIndexOrThrow("data_criacao"))));
                // data_entrega is optional in stored rows, so it is parsed only when the column is
                // not null.
                if (dados.getString(dados.getColumnIndexOrThrow("data_entrega")) != null) {
                    pedido.setDataEntrega(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_entrega"))));
                }
                pedido.setVendedor(dados.getString(dados.getColumnIndexOrThrow("vendedor")));
                pedido.setNomeCliente(dados.getString(dados.getColumnIndexOrThrow("nome_cliente")));
                pedido.setNumNF(dados.getString(dados.getColumnIndexOrThrow("numero_nota_fiscal")));
                pedido.setIdCliente(dados.getInt(dados.getColumnIndexOrThrow("cliente_id")));
                pedido.setPathImageComprovante(dados.getString(dados.getColumnIndexOrThrow("path_image_comprovante")));
                pedido.setIdCarga(dados.getInt(dados.getColumnIndexOrThrow("carga_id")));
                pedido.setStatus(Utils.StatusPedidoToEnum(dados.getString(dados.getColumnIndexOrThrow("status"))));

                pedido.setLatitude(dados.getString(dados.getColumnIndexOrThrow("latitude")));
                pedido.setLongitude(dados.getString(dados.getColumnIndexOrThrow("longitude")));

                pedido.setRua(dados.getString(dados.getColumnIndexOrThrow("rua")));
                pedido.setCidade(dados.getString(dados.getColumnIndexOrThrow("cidade")));
                pedido.setUf(dados.getString(dados.getColumnIndexOrThrow("uf")));
                pedido.setIdCidade(dados.getInt(dados.getColumnIndexOrThrow("cidade_id")));
                pedido.setBairro(dados.getString(dados.getColumnIndexOrThrow("bairro")));
                pedido.setNumero(dados.getString(dados.getColumnIndexOrThrow("numero")));
                pedido.setComplemento(dados.getString(dados.getColumnIndexOrThrow("complemento")));
                pedido.setTelefone(dados.getString(dados.getColumnIndexOrThrow("telefone")));
                pedido.setCelular(dados.getString(dados.getColumnIndexOrThrow("celular")));
                pedido.setContato(dados.getString(dados.getColumnIndexOrThrow("contato")));
                pedido.setVolumes(dados.getInt(dados.getColumnIndexOrThrow("volumes")));

                if (dados.getString(dados.getColumnIndexOrThrow("data_sincronizado")) != null) {
                    pedido.setDataSincronizacao(Utils.StrToDateTime(dados.getString(dados.getColumnIndexOrThrow("data_sincronizado"))));
                }

                // Codes outside 1 to 5 leave the refusal reason as the Pedido constructor set it.
                switch (dados.getInt(dados.getColumnIndexOrThrow("cod_motivo_recusado"))) {
                    case 1:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_RECONHECE_COMPRA);
                        break;

                    case 2:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.PRODUTO_COM_DEFEITO);
                        break;

                    case 3:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.ENDERECO_NAO_ENCONTRADO);
                        break;

                    case 4:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.CLIENTE_NAO_ESTAVA_ESTABELECIMENTO);
                        break;

                    case 5:
                        pedido.setMotivoRecusaPedido(MotivoRecusaPedido.OUTROS);
                        break;
                }

                pedido.setDescMotivoRecusado(dados.getString(dados.getColumnIndexOrThrow("motivo_recusado")));

                pedidoList.add(pedido);
            }
            dados.close();

        } catch (Exception ex) {
            // Errors are logged and the rows mapped before the failure are returned.
            Log.e(Utils.TAG, ex.getMessage());
        }

        return pedidoList;

    }

    /**
     * Marks an order as delivered or refused and stamps the delivery time. It returns true only
     * when at least one row with that local id was changed, so an unknown id gives false.
     */
    public boolean updateStatus(StatusPedido statusPedido, int idPedido) {
        int retorno;
        ContentValues values = new ContentValues();

        // Same pattern that the readers parse back with StrToDateTime and that update and insert
        // use for full timestamps.
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        // data_entrega is always set to the current device time, even for a refusal, so it records
        // when the outcome was registered.
        String data_entrega = Utils.DateToStr(DATE_FORMAT, Calendar.getInstance().getTime());

        values.put("data_entrega", data_entrega);

        // Only two statuses are mapped: PEDIDO_ENTREGUE writes "3" and PEDIDO_RECUSADO writes "5".
        // Any other value writes no status and only refreshes data_entrega.
        switch (statusPedido) {
            case PEDIDO_ENTREGUE:
                values.put("status", "3");
                break;
            case PEDIDO_RECUSADO:
                values.put("status", "5");
                break;
        }

        // Unlike the other writers this call is not wrapped in try/catch, so database errors
        // propagate to the caller instead of filling error.
        retorno = dbSQLite.update("pedidos", values, "id = ?", new String[]{String.valueOf(idPedido)});

        return retorno > 0;
    }

    /**
     * Overwrites an existing row, chosen by the Pedido's local id, with the Pedido's values.
     * Optional text fields are written only when non-null and non-empty, so a blank value keeps
     * what is already stored; for example, bairro "" leaves the old bairro in place. Returns true
     * whenever no exception occurred.
     */
    public boolean update(Pedido pedido) {
        try {
            ContentValues values = new ContentValues();

            // The ids, names, volumes and vendedor are always written, even when null or zero,
            // replacing the stored values.
            values.put("id_nuvem", pedido.getIdNuvem());
            values.put("carga_id", pedido.getIdCarga());
            values.put("cliente_id", pedido.getIdCliente());
            values.put("cidade_id", pedido.getIdCidade());
            values.put("empresa_id", pedido.getIdEmpresa());
            values.put("numero_pedido", pedido.getNumPedido());
            values.put("numero_nota_fiscal", pedido.getNumNF());
            values.put("nome_cliente", pedido.getNomeCliente());
            values.put("volumes", pedido.getVolumes());
            values.put("vendedor", pedido.getVendedor());
            // A null status throws here, which the catch turns into false with error set, and
            // nothing is written.
            values.put("status", pedido.getStatus().getDescricao());

            // Latitude and longitude are kept as text; an empty string is treated like null so a
            // missing fix does not erase stored coordinates.
            if (pedido.getLatitude() != null && !pedido.getLatitude().isEmpty()) {
                values.put("latitude", pedido.getLatitude());
            }

            if (pedido.getLongitude() != null && !pedido.getLongitude().isEmpty()) {
                values.put("longitude", pedido.getLongitude());
            }

            if (pedido.getBairro() != null && !pedido.getBairro().isEmpty()) {
                values.put("bairro", pedido.getBairro());
            }
            if (pedido.getNumero() != null && !pedido.getNumero().isEmpty()) {
                values.put("numero", pedido.getNumero());
            }

            if (pedido.getComplemento() != null && !pedido.getComplemento().isEmpty()) {
                values.put("complemento", pedido.getComplemento());
            }

            if (pedido.getCidade() != null && !pedido.getCidade().isEmpty()) {
                values.put("cidade", pedido.getCidade());
            }

            if (pedido.getTelefone() != null && !pedido.getTelefone().isEmpty()) {
                values.put("telefone", pedido.getTelefone());
            }

            if (pedido.getCelular() != null && !pedido.getCelular().isEmpty()) {
                values.put("celular", pedido.getCelular());
            }

            if (pedido.getContato() != null && !pedido.getContato().isEmpty()) {
                values.put("contato", pedido.getContato());
            }

            // Written in "yyyy-MM-dd HH:mm:ss" so GetNaoSincronizado's "data_sincronizado is null"
            // test stops matching this row once a sync date is set.
            if (pedido.getDataSincronizacao() != null) {
                values.put("data_sincronizado", Utils.DateToStr("yyyy-MM-dd HH:mm:ss", pedido.getDataSincronizacao()));
            }

            // NONE means no refusal, so the stored code is left unchanged; other reasons store
            // their numeric motivo, which the readers' switch turns back into the enum.
            if (pedido.getMotivoRecusaPedido() != MotivoRecusaPedido.NONE) {
                values.put("cod_motivo_recusado", pedido.getMotivoRecusaPedido().motivo);
            }

            if (pedido.getDescMotivoRecusado() != null && !pedido.getDescMotivoRecusado().isEmpty()) {
                values.put("motivo_recusado", pedido.getDescMotivoRecusado());
            }

            // A null delivery date keeps the one updateStatus may already have stamped.
            if (pedido.getDataEntrega() != null) {
                values.put("data_entrega", Utils.DateToStr("yyyy-MM-dd HH:mm:ss", pedido.getDataEntrega()));
            }

            // The affected-row count is not checked, so a Pedido whose id matches no row still
            // returns true.
            dbSQLite.update("pedidos", values, "id = ?", new String[]{String.valueOf(pedido.getId())});

            return true;
        } catch (Exception ex) {
            // Shared with insert and updatePathImageComprovante and never cleared on success, so
            // getError reports the latest failure from any of them.
            error = ex.getMessage();
            return false;
        }
    }

    /**
     * Adds a new row in the initial status 1 with no delivery or sync date, so it counts as not
     * sent until updateStatus changes it. Returns false with error set when building the values
     * throws.
     */
    public boolean insert(Pedido pedido) {
        try {
            ContentValues values = new ContentValues();

            values.put("id_nuvem", pedido.getIdNuvem());
            values.put("carga_id", pedido.getIdCarga());
            values.put("cliente_id", pedido.getIdCliente());
            values.put("cidade_id", pedido.getIdCidade());
            values.put("empresa_id", pedido.getIdEmpresa());
            values.put("numero_pedido", pedido.getNumPedido());
            values.put("numero_nota_fiscal", pedido.getNumNF());
            values.put("nome_cliente", pedido.getNomeCliente());
            values.put("volumes", pedido.getVolumes());
            values.put("vendedor", pedido.getVendedor());
            // Every new row starts at status "1", the value GetQtdPedidosNaoEnviados counts and
            // the other counters exclude.
            values.put("status", "1");
            values.put("rua", pedido.getRua());
            values.put("cidade", pedido.getCidade());
            values.put("uf", pedido.getUf());

            // bairro, numero, complemento and cidade must be non-null; a null throws, the outer
            // catch returns false, and no row is inserted.
            if (!pedido.getBairro().isEmpty()) {
                values.put("bairro", pedido.getBairro());
            }
            if (!pedido.getNumero().isEmpty()) {
                values.put("numero", pedido.getNumero());
            }
            if (!pedido.getComplemento().isEmpty()) {
                values.put("complemento", pedido.getComplemento());
            }
            // cidade was already put unconditionally above; this second put carries the same
            // value, so an empty cidade is stored as the earlier put left it.
            if (!pedido.getCidade().isEmpty()) {
                values.put("cidade", pedido.getCidade());
            }

            // Phone and contact fields get their own try so a null value is stored as an empty
            // string instead of aborting the insert.
            try {
                if (!pedido.getTelefone().isEmpty()) {
                    values.put("telefone", pedido.getTelefone());
                }
            } catch (Exception ex) {
                values.put("telefone", "");
            }

            try {
                if (!pedido.getCelular().isEmpty()) {
                    values.put("celular", pedido.getCelular());
                }
            } catch (Exception ex) {
                values.put("celular", "");
            }

            try {
                if (!pedido.getContato().isEmpty()) {
                    values.put("contato", pedido.getContato());
                }
            } catch (Exception ex) {
                values.put("contato", "");
            }

            // NONE leaves cod_motivo_recusado out, so the column takes its table default.
            if (pedido.getMotivoRecusaPedido() != MotivoRecusaPedido.NONE) {
                values.put("cod_motivo_recusado", pedido.getMotivoRecusaPedido().motivo);
            }

            if (pedido.getDescMotivoRecusado() != null && !pedido.getDescMotivoRecusado().isEmpty()) {
                values.put("motivo_recusado", pedido.getDescMotivoRecusado());
            }

            // Stored as date only ("yyyy-MM-dd"), matching the StrToDate parsing used for
            // data_criacao by every reader; a null creation date surfaces through the catch as
            // false.
            values.put("data_criacao", Utils.DateToStr("yyyy-MM-dd", pedido.getDataCriacao()));

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
            // value is not checked, so true means only that no exception was raised.
            dbSQLite.insert("pedidos", null, values);

            return true;

        } catch (Exception ex) {
            error = ex.getMessage();
            return false;
        }
    }

    /**
     * Stores the file path of the proof-of-delivery image for one order by local id. When the held
     * handle has been closed it first fetches a writable database from the ConSQLite singleton and
     * keeps it in dbSQLite for later calls.
     */
    public boolean updatePathImageComprovante(int idPedido, String pathImage) {
        try {
            if (!dbSQLite.isOpen()) {
                dbSQLite = ConSQLite.getInstance(context).getWritableDatabase();
            }
            ContentValues values = new ContentValues();

            values.put("path_image_comprovante", pathImage);

            // The row count is ignored, so an id with no row still returns true.
            dbSQLite.update("pedidos", values, "id = ?", new String[]{String.valueOf(idPedido)});

            return true;
        } catch (Exception ex) {
            // The exception message is kept for getError; the handle reopened above stays in use.
            error = ex.getMessage();
            return false;
        }
    }

    /**
     * Holds the message of the latest exception caught by update, insert or
     * updatePathImageComprovante; it stays null until the first failure.
     */
    public String error;

    /**
     * Returns the last failure message, which may be left over from an earlier call, so it is only
     * meaningful right after one of those writers returns false.
     */
    public String getError() {
        return error;
    }

}
