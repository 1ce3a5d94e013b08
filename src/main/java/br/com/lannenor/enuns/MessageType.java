/*
 * Three message severity levels with no attached values.
 */
package br.com.lannenor.enuns;

public enum MessageType {
    DANGER, WARNING, INFO
}
