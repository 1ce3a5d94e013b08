package br.com.lannenor.bean;

/**
 * Only the element type of a list field in MainActivity; nothing creates or reads one.
 */
public class RotaEntrega {

}
