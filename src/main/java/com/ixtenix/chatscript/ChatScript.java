/*
 * Static facade over the ChatScript engine: each method passes its arguments unchanged to the
 * same-named native method in ChatScriptJNI and returns that method's result.
 */
package com.ixtenix.chatscript;

public class ChatScript {
    public static int init(String systemFilesPath, String dictionaryFilesPath, String chatScriptLogFilesPath, String[] startUpCommands, int getTime) {
        // The native status code is returned as is, with no check here.
        return ChatScriptJNI.init(systemFilesPath, dictionaryFilesPath, chatScriptLogFilesPath, startUpCommands, getTime);
    }

    public static void reload() {
        ChatScriptJNI.reload();
    }

    public static String firstChat() {
        return ChatScriptJNI.firstChat();
    }

    public static String chat(String input) {
        return ChatScriptJNI.chat(input);
    }
}
