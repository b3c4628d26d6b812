package standin;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric plugin (META-INF/services): the app's Apache HttpClient classes come from the
 * httpclient jar as on the classpath, not from the few old org.apache.http classes that android-all
 * carries (those break HttpClient 4.5 over HTTPS); and the stand-in server is one per JVM, shared by
 * every sandbox, as it holds the ports.
 */
public class StandInConfigurer extends AndroidConfigurer {
    @Inject
    public StandInConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
        builder.doNotAcquireClass(StandInServer.class.getName());
    }
}
