/*
 * Manages the screenshot settings: capture key, setup key, interval, compression level and
 * save-path prefix. loadSettings reads them from the agrj_jie record store, or else from
 * application properties, into static fields of Canvas and KeyThread. The form shows the current
 * values for editing. Save writes them back to those statics and to the store, the full-screen
 * command toggles the canvas mode, and every command returns the display to the canvas. The form
 * reaches the display through MIDhack.d, so the MIDlet must be constructed first.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class ScreenshotForm extends Form implements CommandListener {
   private TextField pathField;
   private TextField keyField;
   private TextField setKeyField;
   private TextField qualityField;
   private TextField intervalField;
   private Canvas canvas;
   private static boolean fullScreen = true;

   ScreenshotForm(Canvas canvas) {
      super("Скриншоттер");
      this.pathField = new TextField("Сохранить путь и Prefix: ", KeyThread.path, 4096, 0);
      this.keyField = new TextField("Код кнопки скринов: ", String.valueOf(Canvas.jiekey), 20, 2);
      this.setKeyField = new TextField("Код кнопки установки: ", String.valueOf(Canvas.setkey), 20, 2);
      this.intervalField = new TextField("Интервал: ", String.valueOf(Canvas.wait), 10, 2);
      this.qualityField = new TextField("Уровень сжатия : ", String.valueOf(KeyThread.quality), 1, 2);
      this.append(this.pathField);
      this.append(this.keyField);
      this.append(this.setKeyField);
      this.append(this.intervalField);
      this.append(this.qualityField);
      this.addCommand(new Command("Сохранить", Command.OK, 1));
      this.addCommand(new Command("Отмена", Command.CANCEL, 1));
      this.addCommand(new Command("Полный экран", Command.HELP, 1));
      this.setCommandListener(this);
      this.canvas = canvas;
      MIDhack.d.setCurrent(this);
   }

   public static void loadSettings() {
      RecordStore rs = null;
      try {
         rs = RecordStore.openRecordStore("agrj_jie", false);
         // Record 1 layout: bytes 0-3 capture key, 4-7 setup key and 8-11 interval, each
         // big-endian; byte 12 is quality; the rest is the path in UTF-8.
         byte[] rec = rs.getRecord(1);
         Canvas.jiekey = readInt(rec, 0);
         Canvas.setkey = readInt(rec, 4);
         Canvas.wait = readInt(rec, 8);
         KeyThread.quality = rec[12];
         KeyThread.path = new String(rec, 13, rec.length - 13, "utf-8");
         rs.closeRecordStore();
      } catch (Throwable throwable) {
         // No stored settings: fall back to the application properties, closing a store that
         // opened but could not be read.
         try {
            // If opening failed, rs is still null, and the exception this raises is swallowed by
            // the empty handler.
            rs.closeRecordStore();
         } catch (Throwable notOpen) {
         }

         try {
            KeyThread.quality = 1;
            // A missing or non-numeric property throws here and ends the fallback, so values
            // assigned before it stay set and later ones keep their defaults.
            Canvas.jiekey = Integer.parseInt(MIDhack.m.getAppProperty("jiejie"));
            Canvas.setkey = Integer.parseInt(MIDhack.m.getAppProperty("jieset"));
            Canvas.wait = Integer.parseInt(MIDhack.m.getAppProperty("jietime"));
            String app = MIDhack.m.getAppProperty("MIDlet-1");
            // The path is the jiedir property, then the text of MIDlet-1 up to its first comma
            // (character 44), then Screenshot_. For MIDlet-1 "Snow, /i.png, Main" the middle part
            // is "Snow".
            KeyThread.path = new StringBuffer().append(MIDhack.m.getAppProperty("jiedir")).append(app.substring(0, app.indexOf(44))).append("Screenshot_").toString();
         } catch (Throwable ignored) {
         }
      }

      System.out.println(new StringBuffer().append(Canvas.jiekey).append("  ").append(Canvas.setkey).append("  ").append(KeyThread.path).toString());
   }

   // Big-endian int encoding
   private static void writeInt(int value, byte[] data, int offset) {
      data[offset++] = (byte)(value >> 24);
      data[offset++] = (byte)(value >> 16);
      data[offset++] = (byte)(value >> 8);
      data[offset] = (byte)value;
   }

   private static int readInt(byte[] data, int offset) {
      // Masking each byte with 255 stops sign extension, so the bytes FF 00 00 01 written by
      // writeInt read back as -16777215.
      int v = data[offset++] & 255;
      v <<= 8;
      v |= data[offset++] & 255;
      v <<= 8;
      v |= data[offset++] & 255;
      v <<= 8;
      v |= data[offset] & 255;
      return v;
   }

   public final void commandAction(Command command, Displayable displayable) {
      ScreenshotForm form = this;
      int type = command.getCommandType();
      if (type == Command.OK) {
         // A non-numeric field throws here before anything is changed or saved, and the exception
         // leaves the handler with the form still shown.
         int jiekey = Integer.parseInt(form.keyField.getString());
         int setkey = Integer.parseInt(form.setKeyField.getString());
         int wait = Integer.parseInt(form.intervalField.getString());
         int quality = Integer.parseInt(form.qualityField.getString());
         Canvas.jiekey = jiekey;
         Canvas.setkey = setkey;
         KeyThread.path = form.pathField.getString();

         try {
            RecordStore rs = RecordStore.openRecordStore("agrj_jie", true);
            byte[] name = form.pathField.getString().getBytes("utf-8");
            byte[] data = new byte[name.length + 13];
            System.arraycopy(name, 0, data, 13, name.length);
            writeInt(Canvas.jiekey, data, 0);
            writeInt(Canvas.setkey, data, 4);
            Canvas.wait = wait;
            writeInt((int)Canvas.wait, data, 8);
            KeyThread.quality = quality;
            // Quality is kept as a single byte; its field accepts only one character.
            data[12] = (byte)KeyThread.quality;
            // The store holds a single record. On a new store, addRecord creates record id 1, the
            // id that loadSettings reads.
            if (rs.getNumRecords() > 0) {
               rs.setRecord(1, data, 0, data.length);
            } else {
               rs.addRecord(data, 0, data.length);
            }

            rs.closeRecordStore();
         } catch (Throwable throwable) {
         }
      } else if (type == Command.HELP) {
         // fullScreen is static and starts true, so the first press turns full-screen mode off.
         fullScreen = !fullScreen;
         form.canvas.setFullScreenMode(fullScreen);
      }

      // Every command reaches this step, including Cancel and a save whose record-store write
      // failed. The form is dropped and the canvas is shown again.
      form.pathField = null;
      form.keyField = null;
      form.setKeyField = null;
      form.qualityField = null;
      MIDhack.d.setCurrent(form.canvas);
   }
}
