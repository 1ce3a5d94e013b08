package br.com.lannenor.bean;

/**
 * A photo of an incident; pathFoto is the absolute path of the copied image file.
 */
public class OcorrenciaFoto {

    private int id;
    private int idOcorrencia;
    private String pathFoto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdOcorrencia() {
        return idOcorrencia;
    }

    public void setIdOcorrencia(int idOcorrencia) {
        this.idOcorrencia = idOcorrencia;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

}
