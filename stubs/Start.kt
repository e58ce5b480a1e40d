/*
 * The start command's host part (README, "Start the app"): the replacement server on this machine, then, under
 * Robolectric, KeelNewsApp and MainActivity created from the manifest as Android would, with the optional
 * -Dlink=studynews://... as the launch intent's data. It waits until the first screen settles, prints the texts
 * on screen and writes a screenshot to target/start.png. It asserts nothing.
 */
package stubs

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import `fun`.harshit.studynews.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Start {
    @get:Rule val compose = createEmptyComposeRule()

    private fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }

    @Test fun start() {
        StubServer.start()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val link = System.getProperty("link").orEmpty()
        val intent = if (link.isBlank()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        ActivityScenario.launch<MainActivity>(intent).use {
            // Settled: the same texts for 2 s running (at most 20 s).
            var last = emptyList<String>()
            var same = 0L
            val end = System.currentTimeMillis() + 20_000
            while (same < 2_000 && System.currentTimeMillis() < end) {
                compose.waitForIdle()
                Thread.sleep(100)
                val now = texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
                same = if (now == last) same + 100 else 0
                last = now
            }
            println("---- on screen" + (if (link.isBlank()) "" else " ($link)") + " ----")
            last.forEach(::println)
            val shot = File("target/start.png")
            shot.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("---- screenshot: ${shot.absolutePath} ----")
        }
    }
}
