/*
 * Keeps stats records as files in one directory, where each key names a file there. A record is
 * claimed by lock, which renames it to key.tmp; read then loads that .tmp file and markUploaded
 * deletes it, while markFailed puts it back under its key or, failing that, into an upload slot.
 * So lock must come first, or the other three find no .tmp file. moveAllFiles renames each file
 * ending in "store.txt" into upload slots named upload_0.txt to upload_19.txt, which
 * nextUploadFile hands out and rotates.
 */
package ad.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import util.ArrayUtils;

public class FileStore implements StatsManager.StatsSink
{
   public String dir;
   public String storePath;
   
   public boolean moveAllFiles()
   {
      if (dir == null)
         return false;
      
      boolean moved = false;
      
      try
      {
         for (File file : listStoreFiles())
         {
            boolean nextMoved = false;
            if (dir != null && file.exists())
            {
               File nextFile = nextUploadFile(dir);
               file.getName();
               nextFile.getName();
               
               nextMoved = file.renameTo(nextFile);
            }
            
            if (nextMoved)
               moved = true;
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      
      return moved;
   }

   public FileStore(boolean ajInteractive, String storeName, String storeDirectory)
   {
      this.dir = storeDirectory;

      // Interactive mode gives dir/store.txt; otherwise storeName "ad" gives dir/ad_store.txt, and
      // both end in "store.txt" so listStoreFiles finds them.
      storePath = ajInteractive
            ? dir + File.separator
            : dir + File.separator + storeName + "_";

      storePath += "store.txt";
   }
   
   public static File nextUploadFile(String dir)
   {
      File nextFile = null;
      
      // Picks the lowest free slot, so with upload_0 and upload_1 present it returns upload_2.
      for (int i = 0; i < 20; i++)
      {
         String name = String.format("%s_%d.txt", "upload", i);
         nextFile = new File(dir + File.separator + name);
         if (!nextFile.exists())
            break;
         
         nextFile = null;
      }

      // All 20 slots are taken, so the oldest is dropped and the rest shift down one.
      if (null == nextFile)
      {
         // Remove first
         //
         {
            String name = String.format("%s_%d.txt", "upload", 0);
            nextFile = new File(dir + File.separator + name);
            nextFile.delete();
         }

         // Each upload_i is renamed to upload_(i-1) in rising order, so every target has just been
         // emptied by the step before.
         for (int i = 1; i < 20; i++)
         {
            {
               String name = String.format("%s_%d.txt", "upload", i);
               nextFile = new File(dir + File.separator + name);
            }

            {
               String name = String.format("%s_%d.txt", "upload", i - 1);
               File targetFile = new File(dir + File.separator + name);
               
               if (nextFile.exists())
                  nextFile.renameTo(targetFile);
            }
         } // for (int i = 1; i < 20; i++)
         
         {
            // upload_19 is the slot the shift has tried to empty, and it is returned as the
            // newest.
            String name = String.format("%s_%d.txt", "upload", 19);
            nextFile = new File(dir + File.separator + name);
         }
      }
      
      return nextFile;
   }
   
   
   @Override public boolean markFailed(String key)
   {
      if (dir == null)
         return false;
      
      String path = dir + File.separator + key;
      File srcFile = new File(path);
      File tempFile = new File(path + ".tmp");
      
      // Puts the claimed data back under its key so a later lock can claim it again.
      boolean marked = tempFile.renameTo(srcFile);
      
      if (!marked)
      {
         // If the key name cannot be reused, the data is kept in an upload slot instead of being
         // left as .tmp.
         File newFile = nextUploadFile(dir);
         
         marked = tempFile.renameTo(newFile);
         newFile.getName();
      }
      
      return marked;
   }

   @Override public boolean lock(String key)
   {
      if (dir == null)
         return false;
      
      String path = dir + File.separator + key;
      
      File file = new File(path);
      File tempFile = new File(path + ".tmp");
      // The rename is the claim: it returns false if the key file is missing or already renamed to
      // .tmp.
      return file.renameTo(tempFile);
   }

   @Override public String read(String key)
   {
      if (dir == null)
         return null;
      
      String path = dir + File.separator + key;
      File tempFile = new File(path + ".tmp");
      String data = null;
      
      try
      {
         // Reads with the platform default charset; an I/O error is printed and null is returned,
         // as also happens when the key is not locked.
         data = ArrayUtils.readToString(tempFile, Charset.defaultCharset());
      } catch (IOException e)
      {
         e.printStackTrace();
      }
      
      return data;
   }

   @Override public boolean markUploaded(String key)
   {
      if (dir == null)
         return false;
      
      String path = dir + File.separator + key;
      File tempFile = new File(path + ".tmp");
      // Deleting the .tmp file drops the record; false means nothing was locked under this key.
      return tempFile.delete();
   }
   
   public final List<File> listStoreFiles()
   {
      if (dir == null)
         return new ArrayList<File>();
      
      File rootFolder = new File(dir);
      List<File> list = new ArrayList<File>();
      
      if (rootFolder.exists())
      {
         // Only files directly inside dir are checked; the list is empty when dir is null or does
         // not exist.
         for (File nextFile : rootFolder.listFiles())
         {
            if (nextFile.getName().endsWith("store.txt"))
               list.add(nextFile);
         }
      }
      
      return list;
   }


} // public class FileStore
