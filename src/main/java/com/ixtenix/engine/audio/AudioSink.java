/*
 * Receives recorded chunks: AudioThread calls write for each chunk, and flush when acquire pauses
 * capture.
 */
package com.ixtenix.engine.audio;

public interface AudioSink {

	public abstract void write(short[] data);

	public abstract void flush();

}
