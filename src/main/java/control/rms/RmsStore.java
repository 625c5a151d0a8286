/*
 * Keeps a five-score table in record 1 of a named record store as five big-endian ints (20 bytes).
 * resetRecord creates the store if needed and writes the built-in defaults, saveScores overwrites
 * record 1 with the caller's array, and loadScores fills and returns this object's own array. Each
 * method opens and closes the store itself and only prints exceptions.
 */
package control.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * <p>
 * Title: Rms Store
 * </p>
 * <p>
 * Description: Game data saver
 * </p>
 */
public final class RmsStore
{
  private RecordStore store;

 /**
  * Holds the defaults and is also the array loadScores fills and returns, so every caller shares
  * this one array.
  */
 private int[] scores = { 80, 35, 31, 23, 8 };

 // ~ methods ................................................

  public final void resetRecord(String localName)
  {
   try
   {
    store = RecordStore.openRecordStore(localName, true);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(baos);
          for (int i = 0; i < 5; i++)
    {
     out.writeInt(scores[i]);
    }
    byte[] rec = baos.toByteArray();
    // A new store has no records, so addRecord creates record 1; otherwise record 1 is
    // overwritten.
    if (store.getNumRecords() == 0)
     {
      store.addRecord(rec, 0, rec.length);
     }
     else
      {
      store.setRecord(1, rec, 0, rec.length);
    }
   out.close();
   store.closeRecordStore();
   }
   catch (Exception e)
   {
    e.printStackTrace();
   }
   store = null;
  } //resetRecord

  public final void saveScores(int[] scores, String localName)
  {
   try
   {
    // Opened without create, so the store must already exist, e.g. from resetRecord, or nothing is
    // saved; the array must hold at least five entries.
    store = RecordStore.openRecordStore(localName, false);
   ByteArrayOutputStream baos = new ByteArrayOutputStream();
   DataOutputStream out = new DataOutputStream(baos);
   for (int i = 0; i < 5; i++)
   {
    out.writeInt(scores[i]);
       }
       byte[] rec = baos.toByteArray();
       store.setRecord(1, rec, 0, rec.length);
    out.close();
    store.closeRecordStore();
   }
   catch (Exception e)
   {
    e.printStackTrace();
   }
   store = null;
  } //saveScores

  public final int[] loadScores(String localName)
  {
   try
   {
    store = RecordStore.openRecordStore(localName, false);
    // On failure the array keeps its earlier contents, the defaults or a previous load, possibly
    // partly overwritten.
    byte[] data = store.getRecord(1);
    DataInputStream in =
    new DataInputStream(new ByteArrayInputStream(data));
    for (int i = 0; i < 5; i++)
    {
     scores[i] = in.readInt();
    }
    in.close();
       store.closeRecordStore();
   }
   catch (Exception e)
   {
    e.printStackTrace();
  }
      store = null;
      return scores;
 } //loadScores

  public static boolean exists(String localName)
  {
     boolean result = false;
      String[] stores = RecordStore.listRecordStores();
      if (stores == null)
   {
      return false;
   }
   else
   {
    // Scans from the end and stops at the first exact name match; a null list means the device has
    // no stores.
    for (int i = stores.length - 1; i >= 0; i--)
    {
     if (stores[i].equals(localName))
     {
      result = true;
      break;
     }
    } //for
   }
   return result;
  } //exists

} //RmsStore
