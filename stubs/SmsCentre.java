/*
 * Stand-in for the phone network's SMS centre, which is not rebuilt here. MicroEmulator loads it
 * with --impl SmsCentre and it serves the sms:// scheme: send() delivers a text message by
 * printing one line with the number and the text to standard output.
 */
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public final class SmsCentre extends ConnectorAdapter implements ImplementationInitialization {

   public void registerImplementation(Map parameters) {
      ImplFactory.registerGCF("sms", this);
   }

   public void notifyMIDletStart() {
   }

   public void notifyMIDletDestroyed() {
   }

   public Connection open(final String url, int mode, boolean timeouts) {
      // The microemu-jsr-120 connection does nothing; its close() may be called again and again.
      return new org.microemu.cldc.sms.Connection() {
         public Message newMessage(String type) {
            Text text = new Text();
            text.setAddress(url);
            return text;
         }

         public void send(Message message) throws IOException {
            String number = message.getAddress().substring("sms://".length());
            if (number.length() == 0) {
               throw new IOException("No number to send to");
            }
            System.out.println("SMS to " + number + ": " + ((TextMessage)message).getPayloadText());
         }
      };
   }

   private static final class Text implements TextMessage {
      private String address;
      private String payload;

      public String getAddress() {
         return this.address;
      }

      public void setAddress(String address) {
         this.address = address;
      }

      public Date getTimestamp() {
         return null;
      }

      public String getPayloadText() {
         return this.payload;
      }

      public void setPayloadText(String payload) {
         this.payload = payload;
      }
   }
}
