package com.talrivan.driver

import android.content.Context
import com.alibaba.android.arouter.utils.ClassUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.net.JarURLConnection

/**
 * On a phone ARouter finds its generated route classes by scanning the APK's dex files; under
 * Robolectric there is no dex, so this lists the classes of the package from the classpath instead.
 */
@Implements(ClassUtils::class)
class ShadowARouterClassUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> {
            val dir = packageName.replace('.', '/')
            val names = HashSet<String>()
            val loader = ShadowARouterClassUtils::class.java.classLoader!!
            // arouter-api's classes.jar has no directory entries: its own routes are found through a class of it.
            val urls = loader.getResources(dir).toList() + listOfNotNull(loader.getResource("com/alibaba/android/arouter/launcher/ARouter.class"))
            for (url in urls) {
                val entries = when (url.protocol) {
                    "file" -> File(url.toURI()).list()?.map { "$dir/$it" } ?: emptyList()
                    "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().toList().map { it.name }
                    else -> emptyList()
                }
                entries.filter { it.startsWith("$dir/") && it.endsWith(".class") && it.indexOf('/', dir.length + 1) < 0 }
                    .forEach { names.add(it.removeSuffix(".class").replace('/', '.')) }
            }
            return names
        }
    }
}
