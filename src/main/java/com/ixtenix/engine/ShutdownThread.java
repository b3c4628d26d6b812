/*
 * Ends a RecordingSession's encoder on its own thread. A forced run stops the executor at once and
 * deletes the output if nothing had finished or queued tasks were left unrun. A normal run waits
 * for all queued work and deletes the output if any forced run came first. Both paths then set the
 * JFFMPEG running flag to 0 and close the writer's stream.
 */
package com.ixtenix.engine;

import com.ixtenix.ffmpeg.JFFMPEG;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class ShutdownThread extends Thread
{
  final RecordingSession owner;
  final boolean forceShutdown;

  ShutdownThread(RecordingSession owner, boolean forceShutdown)
  {
    this.owner = owner;
    this.forceShutdown = forceShutdown;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.forceShutdown) {
        this.owner.abortCount++;
        List unfinished = this.owner.encoder.executor.shutdownNow();
        if ((this.owner.finishCount == 0) || ((unfinished != null) && (unfinished.size() != 0)))
        {
          this.owner.encoder.output.file.delete();
        }
      } else {
        this.owner.finishCount++;
        this.owner.encoder.executor.shutdown();
        JFFMPEG.setIsRunning(2);
        // Waits Long.MAX_VALUE milliseconds, which in practice means no limit. An interrupt skips
        // the flag reset and the stream close.
        this.owner.encoder.executor.awaitTermination(9223372036854775807L, TimeUnit.MILLISECONDS);
        if (this.owner.abortCount > 0)
        {
          this.owner.encoder.output.file.delete();
        }
      }
      JFFMPEG.setIsRunning(0);
      OutputWriter writer = this.owner.encoder.writer;
      try {
        writer.stream.close();
      }
      catch (IOException e2) {
        throw new RuntimeException(e2);
      }
    }
    catch (InterruptedException e) {
    }
  }
}
