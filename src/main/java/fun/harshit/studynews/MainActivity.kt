package `fun`.harshit.studynews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import ui.ContentCard
import ui.ThemeProvider

// Entry point — hosts the whole app.
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so the content draws behind the system bars from the first
        // frame.
        enableEdgeToEdge()
        // Cold start via a studynews:// deep link applies its route before the first frame
        // (onNewIntent covers relaunches). Skipped on recreate so the link isn't applied again.
        if (savedInstanceState == null) NewsLinks.handle(intent)
        setContent {
            ThemeProvider {
                ContentCard {
                    NewsHome()
                }
            }
        }
    }

    // New intent while running — adopt it and apply its route.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the launch intent, so later reads of intent see this link rather than the old
        // one.
        setIntent(intent)
        NewsLinks.handle(intent)
    }
}
