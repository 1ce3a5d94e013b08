/*
 * Reasons for refusing an order, each holding a fixed numeric code in a public field, from NONE as
 * 0 to OUTROS as 5.
 */
package br.com.lannenor.enuns;

public enum MotivoRecusaPedido {

    NONE(0),
    CLIENTE_NAO_RECONHECE_COMPRA(1),
    PRODUTO_COM_DEFEITO(2),
    ENDERECO_NAO_ENCONTRADO(3),
    CLIENTE_NAO_ESTAVA_ESTABELECIMENTO(4),
    OUTROS(5);

     public int motivo;


     MotivoRecusaPedido(int motivo){
         this.motivo = motivo;
     }

}
