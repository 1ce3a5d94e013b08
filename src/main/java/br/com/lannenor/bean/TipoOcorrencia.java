package br.com.lannenor.bean;

/**
 * An incident type. checked is only the selection on the incident screen and is never stored; it
 * starts false.
 */
public class TipoOcorrencia {

    private int id;
    private String descricao;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
