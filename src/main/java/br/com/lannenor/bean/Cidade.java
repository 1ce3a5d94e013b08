package br.com.lannenor.bean;

/**
 * A city of the load. id is the local row id (0 before it is saved), idCidade the server's id
 * that orders refer to by cidade_id, and order its place in the driver's route.
 */
public class Cidade {

    private int id;
    private int idCidade;
    private String nome;
    private int order;
    private int qtdPedidos;
    private int qtdEntregue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(int idCidade) {
        this.idCidade = idCidade;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getQtdPedidos() {
        return qtdPedidos;
    }

    public void setQtdPedidos(int qtdPedidos) {
        this.qtdPedidos = qtdPedidos;
    }

    public int getQtdEntregue() {
        return qtdEntregue;
    }

    public void setQtdEntregue(int qtdEntregue) {
        this.qtdEntregue = qtdEntregue;
    }

}
