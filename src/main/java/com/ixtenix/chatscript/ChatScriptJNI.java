package com.ixtenix.chatscript;

public class ChatScriptJNI {
    static {
        // Runs once when the class is initialized; a missing library fails that initialization,
        // and later uses of the class then fail too.
        try { System.loadLibrary("chatscript001");
        } catch(UnsatisfiedLinkError e) { throw new RuntimeException(e); }
    }

    /**
     * Passes the input from the user to the bot.
     *
     * @param input  The input from the user.
     *
     * @return ChatScript's reply.
     */
    public static final native String chat(String input);

    /**
     * Starts the first interaction with the bot.
     *
     * @return ChatScript's first reply.
     */
    public static final native String firstChat();

    /**
     * Takes no arguments and returns nothing; all effects happen on the native side.
     */
    public static final native void reload();

    /**
     * Initializes ChatScript.
     *
     * @param systemFilesPath Path to system files.
     * @param dictionaryFilesPath Path to dictionary files.
     * @param chatScriptLogFilesPath Path to log files.
     * @param startUpCommands Startup commands.
     * @param getTime Time value passed to the native side.
     *
     * @return Status of initialization.
     *
     * */
    public static final native int init(String systemFilesPath, String dictionaryFilesPath, String chatScriptLogFilesPath, String[] startUpCommands, int getTime);
}
