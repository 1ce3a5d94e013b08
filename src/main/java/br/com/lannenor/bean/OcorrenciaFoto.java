package br.com.lannenor.bean;

/**
 * A photo of an incident; pathFhoto is the absolute path of the copied image file.
 */
public class OcorrenciaFoto {

    private int id;
    private int idOcorrencia;
    private String pathFhoto;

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

    public String getPathFhoto() {
        return pathFhoto;
    }

    public void setPathFhoto(String pathFhoto) {
        this.pathFhoto = pathFhoto;
    }

}
