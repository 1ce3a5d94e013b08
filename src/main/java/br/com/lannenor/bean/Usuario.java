package br.com.lannenor.bean;

/**
 * Logged-in driver, rebuilt from the motorista JSON of the login. The token goes as the value of
 * the authentication header of every request.
 */
public class Usuario {

    private int id;
    private String email;
    private int empresaId;
    private String token;
    private String nome;
    private int idUserFb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmpresaId(int empresaId) {
        this.empresaId = empresaId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * 0 until a driver is set, which LoginActivity reads as "no driver in memory".
     */
    public int getIdUserFb() {
        return idUserFb;
    }

    public void setIdUserFb(int idUserFb) {
        this.idUserFb = idUserFb;
    }

}
