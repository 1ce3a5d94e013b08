/*
 * Builds an email with a text body and one file attachment in the constructor and sends it over
 * SMTP with Send. The constructor sets up an SSL connection on port 465 with authentication,
 * creates the session and assembles the multipart message. A failure there is stored as the error
 * and makes Send return false without trying. Send blocks while it talks to the server, so on
 * Android it has to run off the main thread.
 */
package br.com.lannenor.utils;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSend {
    private Message message;
    private Session session;

    /**
     * Null while all goes well; holds the message of a build failure or of a send failure.
     */
    private String error;
    private Properties props = new Properties();

    public MailSend(String assunto, String bodyText,String pathAnexo,String mailTo){

        props.put("mail.smtp.host", "smtps.uhserver.com");
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");
        // getDefaultInstance returns one session for the whole process, so once it exists, later
        // calls get it back with the properties and authenticator it was first created with.
        session = Session.getDefaultInstance(props, new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication("backup@mail.example","YOUR_SMTP_PASSWORD");
            }
        });
        try{
            // Parte 1 Mensagem
            BodyPart mensagemBodyPart = new MimeBodyPart();
            mensagemBodyPart.setText(bodyText);
            //Parte 2 Anexo
            MimeBodyPart anexoBodyPart = new MimeBodyPart();
            // The attachment is read from pathAnexo when the message is sent, and it is named
            // delivery.db in the mail whatever the file's own name is.
            DataSource source = new FileDataSource(pathAnexo);
            anexoBodyPart.setDataHandler(new DataHandler(source));
            anexoBodyPart.setFileName("delivery.db");

            message = new MimeMessage(session);
            message.setFrom(new InternetAddress("backup@mail.example")); //Remetente
            // Parte 3 Destinatario(s)
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailTo));

            message.setSubject(assunto);//Assunto

            // Coloca ambas as partes na mensagem
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(mensagemBodyPart);
            multipart.addBodyPart(anexoBodyPart);
            message.setContent(multipart);
        }catch(Exception ex){
                this.error = ex.getMessage();
        }
    }

    public boolean Send(){
        // A message that could not be built is not sent; its error is kept.
        if (this.error != null) return false;
        try {
            // Transport.send opens the connection, sends to every recipient and closes it again.
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            this.error = e.getMessage();
            return false;
        }
    }

    public String getError(){
        return this.error;
    }


}
