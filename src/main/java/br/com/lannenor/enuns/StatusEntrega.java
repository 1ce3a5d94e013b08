/*
 * Three delivery states with no attached values.
 */
package br.com.lannenor.enuns;

public enum StatusEntrega {
    ENTREGUE, RECUSADO, PENDENTE;
}
