/*
 * Application-wide holder for session state that screens can share: the current Usuario, a login
 * flag, a connection-failure flag, the last error text, the selected carga id and the fixed API
 * base address. Values live only in memory, so they reset whenever the process restarts.
 */
package br.com.lannenor.bean;

import android.app.Application;

public class Repositorio extends Application {

    private Usuario usuario;
    private boolean falhaConexao;
    private String error;
    private int idCarga;
    private boolean isLogged;
    /**
     * Static and final, so every caller of getUrl gets the same base address.
     */
    private static final String url = "https://api.app-host.example/api";

    /**
     * Starts with an empty Usuario so getUsuario returns an object before any login; setUsuario
     * can still replace it with null.
     */
    public Repositorio() {
        this.usuario = new Usuario();
    }

    public boolean isLogged() {
        return isLogged;
    }

    public void setLogged(boolean logged) {
        this.isLogged = logged;
    }

    public String getUrl() {
        return url;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public boolean isFalhaConexao() {
        return falhaConexao;
    }

    public void setFalhaConexao(boolean falhaConexao) {
        this.falhaConexao = falhaConexao;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getIdCarga() {
        return idCarga;
    }

    public void setIdCarga(int idCarga) {
        this.idCarga = idCarga;
    }

}
