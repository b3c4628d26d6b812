package com.ixtenix.funnetworks.grid;

/**
 * Listener slot for video ad providers; nothing sets it.
 */
public interface VideoAdProviderListener {
}
