/*
 * Message states, each carrying a fixed integer code from 0 to 2 that getStatus returns.
 */
package br.com.lannenor.enuns;

public enum MensagemStatus {
    NAO_RECEBIDO(0),
    RECEBIDO(1),
    VISTO(2);

    private int status;

    MensagemStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
