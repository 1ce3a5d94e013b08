/*
 * Plain data holder for one message: its id, sender, text, a MensagemStatus and a flag for a
 * status change that has not been sent yet.
 */
package br.com.lannenor.bean;

import br.com.lannenor.enuns.MensagemStatus;

/**
 * A message sent to the driver. The id is the server's; pendenteSincronizar marks a status change
 * not yet reported back through /Mensagem/Update.
 */
public class Mensagem {

    private int id;
    private String remetente;
    private String mensagem;
    /**
     * Null until set, since nothing here gives it a default.
     */
    private MensagemStatus status;
    /**
     * Defaults to false, so a new object counts as having nothing to report until it is set.
     */
    private boolean pendenteSincronizar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemetente() {
        return remetente;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public MensagemStatus getStatus() {
        return status;
    }

    public void setStatus(MensagemStatus status) {
        this.status = status;
    }

    public boolean isPendenteSincronizar() {
        return pendenteSincronizar;
    }

    public void setPendenteSincronizar(boolean pendenteSincronizar) {
        this.pendenteSincronizar = pendenteSincronizar;
    }

}
