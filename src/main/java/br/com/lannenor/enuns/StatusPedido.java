package br.com.lannenor.enuns;

/**
 * Order status. getDescricao gives the code "1" to "5" that the server sends and the pedidos table
 * stores; Utils.StatusPedidoToEnum reads it back, so the two must keep the same mapping.
 */
public enum StatusPedido {
    PEDIDO_PENDENTE("1"),
    PEDIDO_EM_ROTA("2"),
    PEDIDO_ENTREGUE("3"),
    PEDIDO_COM_OCORRENCIA("4"),
    PEDIDO_RECUSADO("5");

    private String descricao;

    StatusPedido(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

}
