/*
 * Holds stats records in memory as key-to-text entries moved between two tables. flushBuffer turns
 * the text gathered in buffer into a new inactive entry; lock moves an entry to activeList, where
 * read finds it, and markUploaded removes it while markFailed returns it to inactiveList.
 */
package ad.core;

import java.util.Hashtable;

public class MemoryStore implements StatsManager.StatsSink
{
   public MemoryStore()
   {
      buffer = new StringBuffer();
      inactiveList = new Hashtable<String, String>(); 
      activeList = new Hashtable<String, String>();
   }

   @Override
   public boolean markFailed(String key)
   {
      String data = activeList.remove(key);
      if (data == null)
         return false;
      
      inactiveList.put(key, data);
      return true;
   }
   
   @Override
   public boolean lock(String key)
   {
      String data = inactiveList.remove(key);
      if (data == null)
         return false;
      
      activeList.put(key, data);
      return true;
   }

   @Override
   public String read(String key)
   {
      return activeList.get(key);
   }

   @Override
   public boolean markUploaded(String key)
   {
      String data = activeList.remove(key);
      return data != null;
   }

   public boolean flushBuffer()
   {
      if (buffer.length() <= 0)
         return false;
      
      String value = buffer.toString();
      buffer.delete(0, buffer.length());
      
      // The key joins the current time in milliseconds with the text length, so 1000 characters
      // flushed at time t give "t:1000".
      String key = System.currentTimeMillis() + ":" + value.length();
      inactiveList.put(key, value);
      return true;
   }

   public Hashtable<String, String> inactiveList;
   public Hashtable<String, String> activeList;
   
   public StringBuffer buffer;
}
