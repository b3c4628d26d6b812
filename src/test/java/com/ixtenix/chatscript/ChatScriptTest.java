/*
 * Starts ChatScript with sys, dict and log dirs and expects 0 back. It then checks that the first
 * chat line is non-empty, that a reply contains the input sentence, and that reload runs.
 */
package com.ixtenix.chatscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChatScriptTest {
    @Test
    public void chatAnswersFromTheInput() {
        assertEquals(0, ChatScript.init("sys/", "dict/", "log/", new String[0], 0));
        assertTrue(ChatScript.firstChat().length() > 0);
        assertTrue(ChatScript.chat("my tongue is long").contains("my tongue is long"));
        ChatScript.reload();
    }
}
