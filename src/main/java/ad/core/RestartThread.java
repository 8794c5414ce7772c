/*
 * Restarts a SyncThread worker after zeroing count and offset in the FrameBufferState held as the
 * handle of its fileBuffer, doing the reset under that buffer's monitor.
 */
package ad.core;

public class RestartThread extends BaseThread
{
   @Override public void run()
   {
      // Reset the counters before restarting the worker.
      //
      FileBuffer monitor = worker.fileBuffer;
      synchronized (monitor)
      {
         FrameBufferState state = (FrameBufferState) monitor.handle;
         state.count = 0;
         state.offset = 0;
      }
      
      worker.start();
   }

   public final SyncThread worker;
   
   public RestartThread(SyncThread worker, SyncThread ajController)
   {
      super(ajController);
      this.worker = worker;
   }
}
