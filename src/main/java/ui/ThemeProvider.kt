package ui

import androidx.compose.foundation.background
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.ui.LocalToaster
import app.ui.PaddedContentLambda
import app.ui.SnackbarRepository
import app.ui.SpacingSm
import app.ui.ThemeAccess
import app.ui.ThemeSync

/**
 * The app's theme: the one the companion launcher shares (cached, then kept in sync), else the
 * default. Material components and plain text take their colours from it.
 */
@Composable
fun ThemeProvider(content: @Composable () -> Unit) {
    val context = LocalContext.current
    remember { ThemeSync.INSTANCE.startSync(context) }
    val t = ThemeAccess.current
    val base = if (t.isDark) darkColorScheme() else lightColorScheme()
    val scheme = base.copy(
        primary = t.primary, onPrimary = t.onPrimary, secondary = t.secondary, background = t.background,
        onBackground = t.onSurface, surface = t.surface, onSurface = t.onSurface, surfaceVariant = t.surfaceVariant,
        onSurfaceVariant = t.onSurfaceVariant, surfaceContainer = t.surfaceHigh, error = t.error,
        outline = t.outline, outlineVariant = t.divider,
    )
    MaterialTheme(colorScheme = scheme) {
        CompositionLocalProvider(LocalContentColor provides t.onSurface, content = content)
    }
}

/** The app root: the content on the theme's background, and the one snackbar every screen reaches. */
@Composable
fun ContentCard(content: @Composable () -> Unit) {
    val hostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val snackbar = remember(hostState, scope) { SnackbarRepository(hostState, scope) }
    CompositionLocalProvider(LocalToaster provides snackbar) {
        PaddedContentLambda(Modifier.background(ThemeAccess.theme.background), content, hostState, SpacingSm)()
    }
}
