package com.ixtenix.funnetworks.util;

/**
 * Marks JSON model classes whose member names must be kept as they are.
 */
public interface NonObfuscatable {
}
