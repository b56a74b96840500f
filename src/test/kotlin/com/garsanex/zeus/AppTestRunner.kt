package com.garsanex.zeus

import android.os.Looper
import backend.BackendServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * The host's part: the backend replacement runs once per test JVM (outside the sandbox, so tests
 * and its operator calls share one state), the app is pointed at it through the `zeus.host`
 * setting, and Fresco's SoLoader is put in test mode before Robolectric creates `App`.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    companion object {
        val backend: BackendServer by lazy {
            BackendServer.start(0).also { System.setProperty("zeus.host", it.baseUrl()) }
        }
    }

    init {
        backend
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("backend")
            .build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // Robolectric's ApplicationInfo has no nativeLibraryDir: SoLoader.init would fail in App.onCreate
        sandbox.robolectricClassLoader.loadClass("com.facebook.soloader.SoLoader")
            .getMethod("setInTestMode").invoke(null)
        // each test is a fresh start of the app's process: no signed-in user left in ServerApi, and
        // no screen of an earlier test still on the activity stack or listening on the event bus
        val loader = sandbox.robolectricClassLoader
        val serverApi = loader.loadClass("com.garsanex.zeus.common.network.api.ServerApi")
        for (field in listOf("USER_ID", "TOKEN", "USER_NAME", "AVATAR_URL", "RONGYUN_TOKEN")) {
            serverApi.getMethod("set$field", String::class.java).invoke(serverApi.getField("INSTANCE").get(null), "")
        }
        for (singleton in listOf("RxBus", "ActivityManagerUtils")) {
            loader.loadClass("com.garsanex.zeus.common.utils.$singleton").getDeclaredField("instance")
                .apply { isAccessible = true }.set(null, null)
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/** Idles the main looper until [done] holds: network answers arrive from other threads. */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}
