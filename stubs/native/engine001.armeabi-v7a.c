/* Stand-in for the native frame decoder library libengine001.armeabi-v7a.so (also loaded on x86),
 * which MainProxy.loadEngine loads. Its natives are served in Java by the stand-in
 * com.ixtenix.engine.JEngine (stubs/java), so the library holds no code. */
