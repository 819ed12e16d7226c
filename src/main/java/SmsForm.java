/*
 * Shows a form with a phone number field and a message field, the message prefilled from the main
 * canvas. The send command delivers the text as an SMS through the messaging API on a worker
 * thread. The constructor builds the form and shows it at once, so Main.instance, its display and
 * its canvas must already exist. Both the back command and a finished send return the display to
 * the main canvas; a successful send also vibrates for 150 ms.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsForm implements CommandListener {
   private Form form = new Form("Отправить SMS");
   private TextField messageField;
   private TextField phoneField;
   private Command sendCommand;
   private Command backCommand;
   private MessageConnection connection;

   public final void commandAction(Command command, Displayable displayable) {
      // The back command is acted on only when it comes from this form, while the send check below
      // accepts the command from any displayable.
      if (displayable == this.form && command == this.backCommand) {
         Main.instance.display.setCurrent(Main.instance.canvas);
      }

      if (command == this.sendCommand) {
         // The send runs on its own thread, so the event thread stays free while the platform asks
         // for permission or the network answers.
         new Thread() {
            public void run() {
               boolean success = SmsForm.this.sendSms(SmsForm.this.phoneField.getString(), SmsForm.this.messageField.getString());
               if (success) {
                  Main.instance.display.vibrate(150);
               }

               // This runs whether or not the send worked, so a failed send returns to the canvas
               // with no message, only the missing vibration.
               Main.instance.display.setCurrent(Main.instance.canvas);
            }
         }.start();
      }

   }

   private boolean sendSms(String phone, String message) {
      int success = 0;
      String url = new StringBuffer("sms://").append(phone).toString();
      this.connection = null;

      try {
         this.connection = (MessageConnection)Connector.open(url);
         TextMessage textMessage = (TextMessage)this.connection.newMessage("text");
         textMessage.setPayloadText(message);
         this.connection.send(textMessage);
         // This is reached only when open, newMessage and send all return without throwing; any
         // exception from them leaves success at 0.
         success = 1;
      } catch (Exception exception) {
      } finally {
         if (this.connection != null) {
            try {
               this.connection.close();
            } catch (Exception exception) {
               // A failure while closing turns the result into false even when send already
               // returned normally.
               success = 0;
            }
         }

      }

      if (this.connection != null) {
         try {
            this.connection.close();
         } catch (Exception exception) {
            success = 0;
         }
      }

      if (this.connection != null) {
         try {
            this.connection.close();
         } catch (Exception exception) {
            success = 0;
         }
      }

      if (this.connection != null) {
         try {
            this.connection.close();
         } catch (Exception exception) {
            success = 0;
         }
      }

      if (this.connection != null) {
         try {
            this.connection.close();
         } catch (Exception exception) {
            success = 0;
         }
      }

      return success > 0;
   }

   public SmsForm() {
      // Both commands use type 2, Command.BACK, with the same priority, so commandAction can tell
      // them apart only by comparing identity.
      this.sendCommand = new Command("Послать SMS", 2, 2);
      this.backCommand = new Command("Назад", 2, 2);
      // The message field holds up to 512 characters with no constraint, and the phone field up to
      // 20 with constraint 3, TextField.PHONENUMBER.
      this.messageField = new TextField("Текст:", Main.instance.canvas.message, 512, 0);
      this.phoneField = new TextField("Телефон:", "", 20, 3);
      this.form.append(this.phoneField);
      this.form.append(this.messageField);
      this.form.addCommand(this.backCommand);
      this.form.addCommand(this.sendCommand);
      this.form.setCommandListener(this);
      Main.instance.display.setCurrent(this.form);
   }
}
