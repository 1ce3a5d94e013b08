package br.com.lannenor.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An incident recorded on an order. id 0 means not saved yet. A new one starts with today's date
 * and an empty photo list, since OcorrenciaDAO.Save writes the date on insert and callers walk the
 * list without a null check.
 */
public class Ocorrencia {

    private int id;
    private int idPedido;
    private int idTipoOcorrencia;
    private int idMotorista;
    private String observacao;
    private Date data = new Date();
    private List<OcorrenciaFoto> ocorrenciaFotoList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public int getIdTipoOcorrencia() {
        return idTipoOcorrencia;
    }

    public void setIdTipoOcorrencia(int idTipoOcorrencia) {
        this.idTipoOcorrencia = idTipoOcorrencia;
    }

    public int getIdMotorista() {
        return idMotorista;
    }

    public void setIdMotorista(int idMotorista) {
        this.idMotorista = idMotorista;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public List<OcorrenciaFoto> getOcorrenciaFotoList() {
        return ocorrenciaFotoList;
    }

    public void setOcorrenciaFotoList(List<OcorrenciaFoto> ocorrenciaFotoList) {
        this.ocorrenciaFotoList = ocorrenciaFotoList;
    }

}
