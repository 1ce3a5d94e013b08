/*
 * Holds one delivery order: ids, customer and address fields, dates, status, refusal reason, proof
 * photo path, coordinates and an optional incident. It can turn itself into the JSON body sent
 * when a delivery ends. pedidoToJsonObject reads the fields and encodes the photo files into
 * Base64. If it cannot read a photo, it returns null and leaves the reason in error, so callers
 * check for null and then read getError. error is set only there and has no setter, so a message
 * stays after a later call succeeds.
 */
package br.com.lannenor.bean;

import br.com.lannenor.enuns.MotivoRecusaPedido;
import br.com.lannenor.enuns.StatusPedido;
import br.com.lannenor.utils.Utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Date;

/**
 * A delivery order. id is the local row id and idNuvem the server's id. A new order carries
 * MotivoRecusaPedido.NONE, because PedidoDAO compares the reason with NONE before reading its code.
 */
public class Pedido {

    private int id;
    private int idNuvem;
    private int idCarga;
    private int idCliente;
    private int idEmpresa;
    private int idCidade;
    private String numPedido;
    private String numNF;
    private String nomeCliente;
    private String vendedor;
    private int volumes;
    private String rua;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    private String uf;
    private String telefone;
    private String celular;
    private String contato;
    private Date dataCriacao;
    private Date dataEntrega;
    private Date dataSincronizacao;
    /**
     * pedidoToJsonObject calls getDescricao on this without a null check, so it must be set before
     * the order is serialised.
     */
    private StatusPedido status;
    /**
     * The default also lets pedidoToJsonObject read motivo without a null check.
     */
    private MotivoRecusaPedido motivoRecusaPedido = MotivoRecusaPedido.NONE;
    private String descMotivoRecusado;
    /**
     * Null or empty means there is no proof photo, and the JSON then carries an explicit null for
     * comprovante.
     */
    private String pathImageComprovante;
    private String latitude;
    private String longitude;
    private Ocorrencia ocorrencia;
    /**
     * This is written only by pedidoToJsonObject when it gives up on an unreadable photo.
     */
    private String error;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdNuvem() {
        return idNuvem;
    }

    public void setIdNuvem(int idNuvem) {
        this.idNuvem = idNuvem;
    }

    public int getIdCarga() {
        return idCarga;
    }

    public void setIdCarga(int idCarga) {
        this.idCarga = idCarga;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(int idCidade) {
        this.idCidade = idCidade;
    }

    public String getNumPedido() {
        return numPedido;
    }

    public void setNumPedido(String numPedido) {
        this.numPedido = numPedido;
    }

    public String getNumNF() {
        return numNF;
    }

    public void setNumNF(String numNF) {
        this.numNF = numNF;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public int getVolumes() {
        return volumes;
    }

    public void setVolumes(int volumes) {
        this.volumes = volumes;
    }

    public String getRua() {
        return rua;
    }

    public void setRua(String rua) {
        this.rua = rua;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public Date getDataEntrega() {
        return dataEntrega;
    }

    public void setDataEntrega(Date dataEntrega) {
        this.dataEntrega = dataEntrega;
    }

    public Date getDataSincronizacao() {
        return dataSincronizacao;
    }

    public void setDataSincronizacao(Date dataSincronizacao) {
        this.dataSincronizacao = dataSincronizacao;
    }

    public StatusPedido getStatus() {
        return status;
    }

    public void setStatus(StatusPedido status) {
        this.status = status;
    }

    public MotivoRecusaPedido getMotivoRecusaPedido() {
        return motivoRecusaPedido;
    }

    public void setMotivoRecusaPedido(MotivoRecusaPedido motivoRecusaPedido) {
        this.motivoRecusaPedido = motivoRecusaPedido;
    }

    public String getDescMotivoRecusado() {
        return descMotivoRecusado;
    }

    public void setDescMotivoRecusado(String descMotivoRecusado) {
        this.descMotivoRecusado = descMotivoRecusado;
    }

    public String getPathImageComprovante() {
        return pathImageComprovante;
    }

    public void setPathImageComprovante(String pathImageComprovante) {
        this.pathImageComprovante = pathImageComprovante;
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

    public Ocorrencia getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(Ocorrencia ocorrencia) {
        this.ocorrencia = ocorrencia;
    }

    /**
     * Message of the last pedidoToJsonObject that returned null.
     */
    public String getError() {
        // Null if no call has failed yet.
        return error;
    }

    /**
     * Body of POST /Pedidos/Delivery/End: the server id, status code, delivery date, refusal code
     * and text, coordinates, the proof photo in Base64 (null without one) and the saved incident
     * with its photos (null without one). Returns null, with the reason in getError, when a photo
     * file can't be read.
     */
    public JsonObject pedidoToJsonObject() {
        // If the method returns null, the partly built object is dropped, so nothing half-filled
        // is ever handed back.
        JsonObject json = new JsonObject();

        // The server receives idNuvem; the local row id is not sent.
        json.addProperty("id", idNuvem);
        // The status is sent as its description, not its ordinal.
        json.addProperty("status", status.getDescricao());
        // The delivered path stamps data_entrega only in the table (PedidoDAO.updateStatus) and
        // sends the order right after, so an unset date is sent as the current time.
        Date dataEnvio = dataEntrega != null ? dataEntrega : new Date();
        // HH is the 24-hour field, so a delivery at 2:05:09 pm is sent with the time 14:05:09.
        json.addProperty("data_entrega", Utils.DateToStr("yyyy-MM-dd HH:mm:ss", dataEnvio));
        json.addProperty("motivo_recusa", motivoRecusaPedido.motivo);
        // Gson writes a null String as JSON null, so an unset description, latitude or longitude
        // still appears as a key with a null value.
        json.addProperty("desc_motivo_recusa", descMotivoRecusado);
        json.addProperty("latitude", latitude);
        json.addProperty("longitude", longitude);

        // fileToBase64 gives "" for a file that is missing or can't be read.
        if (pathImageComprovante != null && !pathImageComprovante.isEmpty()) {
            String comprovante = Utils.fileToBase64(new File(pathImageComprovante));
            // An empty result stops the whole body, so the order is not sent without its proof
            // photo once a path is recorded.
            if (comprovante.isEmpty()) {
                // The message keeps the path so the unreadable file can be found.
                error = "Falha ao ler a imagem do comprovante: " + pathImageComprovante;
                return null;
            }
            json.addProperty("comprovante", comprovante);
        } else {
            // JsonNull is added so the key is present with a null value rather than missing.
            json.add("comprovante", JsonNull.INSTANCE);
        }

        // Orders read by GetNaoSincronizado carry no Ocorrencia; a blank one has id 0.
        if (ocorrencia != null && ocorrencia.getId() > 0) {
            JsonObject jsonOcorrencia = new JsonObject();
            // The incident's own id and idPedido are not sent; it reaches the server only nested
            // in this order's body.
            jsonOcorrencia.addProperty("id_tipo_ocorrencia", ocorrencia.getIdTipoOcorrencia());
            jsonOcorrencia.addProperty("observacao", ocorrencia.getObservacao());
            jsonOcorrencia.addProperty("id_motorista", ocorrencia.getIdMotorista());
            // Only the day is sent for the incident, while data_entrega also carries the time of
            // day.
            jsonOcorrencia.addProperty("data", Utils.DateToStr("yyyy-MM-dd", ocorrencia.getData()));

            JsonArray fotos = new JsonArray();
            // Photos keep the list's order, and an empty list still sends an empty fotos array
            // rather than null.
            for (OcorrenciaFoto ocorrenciaFoto : ocorrencia.getOcorrenciaFotoList()) {
                // Each photo needs a non-null path, since new File with a null path throws
                // NullPointerException.
                String foto = Utils.fileToBase64(new File(ocorrenciaFoto.getPathFoto()));
                if (foto.isEmpty()) {
                    error = "Falha ao ler a foto da ocorrência: " + ocorrenciaFoto.getPathFoto();
                    // A single unreadable incident photo rejects the whole order, even when the
                    // proof photo was read.
                    return null;
                }
                fotos.add(foto);
            }
            jsonOcorrencia.add("fotos", fotos);

            json.add("ocorrencia", jsonOcorrencia);
        } else {
            json.add("ocorrencia", JsonNull.INSTANCE);
        }

        // Every key (id, status, data_entrega, motivo_recusa, desc_motivo_recusa, latitude,
        // longitude, comprovante, ocorrencia) is present, with JSON null where there is no value.
        return json;
    }

}
