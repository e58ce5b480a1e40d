/*
 * Reusable Compose building blocks for the news screens: an animated glow backdrop, a flipping
 * card, a full-screen zoomable picture dialog, pills, avatars, a segmented tab row, small
 * animation helpers and a framed story picture. nameColor turns any string into a fixed palette
 * colour, and SourceAvatar and NewsImage use it for their tints. rememberPhase drives
 * AuroraBackground. Several pieces read global flags (Motion.reduced, PerfMode.lite,
 * NewsPrefsImages.on, the haptics setting) while composing and pick a static or an animated path
 * from them. Gesture, zoom and aspect state stays in remembered state local to each composable.
 */
package `fun`.harshit.studynews.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import app.ui.AppColors
import app.ui.IconPainter as AppIcon
import app.ui.DsIconButton as AppIconButton
import app.ui.DsIcons as AppIcons
import app.ui.ThemeShapes as Corners
import app.ui.HairlineWidth
import app.ui.Motion
import app.ui.PerfMode
import app.ui.Sizes
import app.ui.ThemeSpacing as Spacing
import app.ui.glass
import app.ui.pressable

/**
 * Shared UI kit: small composables the screens build from. Colours come from
 * [AppColors], timings from [Motion].
 */

/** Stable per-name colour, picked from the palette by the lower-cased name's hash. */
fun nameColor(name: String): Color {
    val p = AppColors.palette
    // An empty palette would make the modulo below divide by zero, so the primary colour is used
    // instead.
    if (p.isEmpty()) return AppColors.primary
    // Masking with Int.MAX_VALUE clears the sign bit, so a negative hashCode still gives an index
    // from 0 to size-1. For example, a masked hash of 12 with five palette colours picks index 2.
    // Lowercasing first gives "BBC" and "bbc" the same colour.
    return p[(name.lowercase().hashCode() and Int.MAX_VALUE) % p.size]
}

/**
 * Full-bleed backdrop: three soft radial glows, tinted from the palette, drift
 * around on a slow looping [rememberPhase].
 */
@Composable
fun AuroraBackground(modifier: Modifier = Modifier) {
    // One full loop takes 26 seconds. The phase is read inside drawBehind, so each tick redraws
    // the box without recomposing it.
    val phase by rememberPhase(26_000)
    Box(
        modifier.drawBehind {
            // Maps the 0..1 phase to 0..2π radians, so one phase loop is exactly one sine and
            // cosine cycle.
            val t = phase * 2f * PI.toFloat()
            val w = size.width
            val h = size.height

            // Each blob is a circle filled with a radial gradient that fades to transparent at the
            // same radius, so no circle edge is visible.
            fun blob(color: Color, x: Float, y: Float, radius: Float, alpha: Float) {
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(color.copy(alpha = alpha), Color.Transparent),
                        center = Offset(x, y),
                        radius = radius,
                    ),
                    radius = radius,
                    center = Offset(x, y),
                )
            }

            // Positions are fractions of the canvas size. This blob's centre swings between 0.05w
            // and 0.35w across and between 0.04h and 0.16h down. Radii scale with width only, so
            // on tall screens the glows cover less of the height.
            blob(AppColors.primary, (sin(t) * 0.15f + 0.2f) * w, (cos(t) * 0.06f + 0.1f) * h, w * 0.95f, 0.2f)
            // This glow stays near the right edge, at 0.82w to 0.98w, around mid-height.
            blob(AppColors.secondary, (cos(t) * 0.08f + 0.9f) * w, (sin(t) * 0.1f + 0.55f) * h, w * 0.8f, 0.12f)
            // Using 2t makes this glow sweep sideways twice per loop. Its centre sits at 0.94h to
            // 1.02h, so part of the time it lies past the bottom edge.
            blob(AppColors.outlineStrong, (sin(t * 2f) * 0.1f + 0.3f) * w, (cos(t) * 0.04f + 0.98f) * h, w * 0.7f, 0.07f)
        },
    )
}

/** Looping 0..1 phase over [periodMs]; held at 0 when motion is reduced. */
@Composable
fun rememberPhase(periodMs: Int): State<Float> {
    // Checked on every composition. With reduced motion, callers get a constant 0 and the backdrop
    // glows stay still.
    if (Motion.reduced) {
        return remember { mutableFloatStateOf(0f) }
    }
    // With linear easing and Restart, the value ramps 0→1 and then jumps back to 0. Phases 0 and 1
    // map to the same angle, so the jump is invisible in AuroraBackground.
    return rememberInfiniteTransition(label = "kn-phase").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(periodMs, easing = LinearEasing), RepeatMode.Restart),
        label = "kn-p",
    )
}

// ---------- flip tile ----------

/**
 * 3D card flip between a front and a back face. The front shows up to 90°,
 * the back after that.
 */
@Composable
fun FlipTile(
    flipped: Boolean,
    modifier: Modifier = Modifier,
    front: @Composable () -> Unit,
    back: @Composable () -> Unit,
) {
    // Targets 180° when flipped and 0° otherwise. Reduced motion swaps the flip curve for a short
    // 120 ms tween.
    val rotation by animateFloatAsState(
        if (flipped) 180f else 0f,
        if (Motion.reduced) Motion.tween(120) else Motion.flip(),
        label = "kn-flip",
    )
    Box(
        modifier
            .animateContentSize(Motion.spring())
            .graphicsLayer {
                rotationY = rotation
                // Scaling the camera distance by density keeps the perspective similar on screens
                // of different densities. A small distance would stretch the near edge heavily
                // during the turn.
                cameraDistance = density * 14f
            },
    ) {
        // Which face shows is chosen from the animated angle, not from flipped, so the swap
        // happens when the card is edge-on and neither face is visible. At 91° the back face is
        // composed.
        if (rotation <= 90f) {
            front()
        } else {
            // Counter-rotated so the back face is not mirrored.
            Box(Modifier.graphicsLayer { rotationY = 180f }) { back() }
        }
    }
}

// ---------- pinch-to-zoom image viewer ----------

/**
 * Full-screen picture dialog. Pinch zooms between 1x and 5x and pans while
 * zoomed; a double tap toggles between 1x and 2.5x.
 */
@Composable
fun ImageZoom(url: String, onDismiss: () -> Unit) {
    // scale is the target and animScale springs toward it for drawing. The offset is applied
    // immediately, without animation.
    var scale by remember { mutableFloatStateOf(1f) }
    var off by remember { mutableStateOf(Offset.Zero) }
    val animScale by animateFloatAsState(scale, Motion.spring(), label = "kn-zoom")
    val ctx = LocalContext.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(AppColors.background.copy(alpha = 0.96f)),
        ) {
            AsyncImage(
                model = ImageRequest.Builder(ctx).data(url).build(),
                contentDescription = "Story picture, zoomable",
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // With panZoomLock off, pan and zoom both apply within one gesture. Zoom
                        // factors multiply the scale, which is then clamped: at scale 4, a zoom of
                        // 1.5 gives 6, clamped to 5.
                        detectTransformGestures(panZoomLock = false) { _, pan, zoom, _ ->
                            scale = (scale * zoom).coerceIn(1f, 5f)
                            // At 1x the offset is reset, so the picture cannot stay shifted off
                            // centre when not zoomed. While zoomed, each pan delta is added with
                            // no bound.
                            off = if (scale <= 1f) Offset.Zero else off + pan
                        }
                    }
                    .pointerInput(Unit) {
                        // Tap detection uses its own pointerInput. Both handlers are keyed on
                        // Unit, so neither restarts on recomposition, and they read the current
                        // scale through state.
                        detectTapGestures(
                            onDoubleTap = {
                                if (scale > 1f) {
                                    // Any zoom above 1x, pinched or tapped, goes back to 1x and
                                    // re-centres.
                                    scale = 1f
                                    off = Offset.Zero
                                } else {
                                    // The offset is not touched here because at 1x it has already
                                    // been reset to zero.
                                    scale = 2.5f
                                }
                            },
                        )
                    }
                    .graphicsLayer {
                        // The layer scales about its centre. The translation is in pixels and is
                        // not divided by the scale.
                        scaleX = animScale
                        scaleY = animScale
                        translationX = off.x
                        translationY = off.y
                    },
                contentScale = ContentScale.Fit,
            )
            // Placed after the image, so it draws on top and gets its taps instead of the image's
            // gesture handlers.
            AppIconButton(
                onClick = onDismiss,
                contentDescription = "Close picture",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(Spacing.m),
                filled = true,
                icon = AppIcons.Close,
            )
        }
    }
}

// ---------- action pill ----------

/**
 * Icon + label pill. When [active] it is filled and outlined in [tint];
 * a disabled pill shows its label in the muted colour.
 */
@Composable
fun ActionPill(
    text: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    active: Boolean = false,
    tint: Color = AppColors.primary,
    label: String? = null,
    enabled: Boolean = true,
) {
    // The fill fades over 120 ms whenever active toggles.
    val fill by animateColorAsState(
        if (active) tint.copy(alpha = 0.26f) else AppColors.surfaceVar.copy(alpha = 0.5f),
        Motion.tween(120),
        label = "kn-pill",
    )
    // The outer box guarantees a minimum touch height and holds the click and semantics. The
    // visible row inside can be shorter. When label is given, it replaces text for accessibility.
    Box(
        modifier = modifier
            .heightIn(min = Sizes.touch)
            .pressable(
                onClick = onClick,
                enabled = enabled,
                shape = Corners.pill,
                role = Role.Button,
                onClickLabel = label ?: text,
            )
            .semantics { contentDescription = label ?: text },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            Modifier
                .background(fill, Corners.pill)
                .border(HairlineWidth, if (active) tint else AppColors.outline, Corners.pill)
                .padding(horizontal = Spacing.m, vertical = Spacing.s),
            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no description because the outer box already labels the whole pill.
            AppIcon(
                icon,
                null,
                tint = if (active) tint else AppColors.onSurfaceVar,
                size = Sizes.icon - Spacing.xs,
            )
            // Only the text colour reflects enabled. The icon colour depends on active alone.
            Text(
                text,
                color = if (enabled) AppColors.onSurface else AppColors.onSurfaceVar,
                maxLines = 1,
                style = AppColors.type.label,
            )
        }
    }
}

// ---------- source avatar ----------

/**
 * Circle avatar: the first letter or digit of [name] on a gradient of the
 * name's colour. When [url] is set and source images are on, the logo is
 * drawn over the letter.
 */
@Composable
fun SourceAvatar(
    name: String,
    url: String?,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // The same name always gives the same tint, so one source keeps its colour across lists.
    val tint = nameColor(name)
    Box(
        modifier = modifier
            .size(size)
            .background(
                Brush.linearGradient(listOf(tint.copy(alpha = 0.34f), tint.copy(alpha = 0.08f))),
                Corners.circle,
            )
            .border(HairlineWidth, tint.copy(alpha = 0.5f), Corners.circle)
            .clip(Corners.circle),
        contentAlignment = Alignment.Center,
    ) {
        // Skips leading whitespace and punctuation: "  9to5" gives "9", and "--" or "" gives "?".
        val initial = name.trim().firstOrNull { it.isLetterOrDigit() }?.toString()?.uppercase() ?: "?"
        Text(
            text = initial,
            color = lerp(tint, AppColors.onSurface, 0.35f),
            style = AppColors.type.badge,
        )
        // The logo draws after the letter, so it covers the letter once loaded. While it loads or
        // if it fails, the letter stays visible. The clip above makes the logo round.
        if (url != null && NewsPrefsImages.on) {
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

// ---------- segmented tab row ----------

/**
 * Segmented tab row. An outlined indicator slides under the selected segment
 * on a spring; tapping a segment gives a light haptic tick when haptics are on.
 */
@Composable
fun SlidingSegments(
    count: Int,
    selected: Int,
    onSelect: (Int) -> Unit,
    label: (Int) -> String,
    modifier: Modifier = Modifier,
    height: Dp = Sizes.segment,
    item: @Composable BoxScope.(index: Int, selected: Boolean) -> Unit,
) {
    val view = LocalView.current
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .glass(Corners.pill, false)
            .padding(Spacing.xs),
    ) {
        // Each segment gets an equal share of the width inside the padding. With 300dp and 3
        // segments, each is 100dp, and selecting index 2 moves the indicator to 200dp.
        val segment = maxWidth / count
        val indicatorX by animateDpAsState(segment * selected, Motion.spring(), label = "kn-seg")
        // The indicator is declared before the row, so it draws beneath the segment contents. Both
        // start at the top-left of the container.
        Box(
            Modifier
                .offset(x = indicatorX)
                .width(segment)
                .height(height)
                .background(AppColors.primary.copy(alpha = 0.18f), Corners.pill)
                .border(HairlineWidth, AppColors.primary.copy(alpha = 0.55f), Corners.pill),
        )
        // Equal weights split the row the same way as segment, so each cell lines up with where
        // the indicator stops.
        Row(Modifier.fillMaxWidth()) {
            for (i in 0 until count) {
                Box(
                    Modifier
                        .weight(1f)
                        .height(height)
                        .pressable(
                            onClick = {
                                // Haptics default to on if the setting can't be read.
                                if (runCatching { AppColors.settings.haptics }.getOrDefault(true)) {
                                    // The tick fires before onSelect, so the feedback comes even
                                    // if selection triggers heavy work.
                                    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                                }
                                onSelect(i)
                            },
                            shape = Corners.pill,
                            role = Role.Tab,
                            onClickLabel = label(i),
                        )
                        .semantics { contentDescription = label(i) },
                    contentAlignment = Alignment.Center,
                ) {
                    // Each item receives its own selected flag so it can style itself, for example
                    // with a bolder label.
                    item(i, i == selected)
                }
            }
        }
    }
}

// ---------- press feedback ----------

/**
 * Scale bump replayed whenever [trigger] changes: jumps to 1.5 and springs
 * back to 1. Stays at 1 when motion is reduced.
 */
@Composable
fun rememberBump(trigger: Any?): State<Float> {
    // The Animatable survives trigger changes. A new trigger cancels the running effect, and the
    // new one snaps back to 1.5 even in the middle of a bump.
    val bump = remember { Animatable(1f) }
    // Runs on first composition as well, so the bump also plays when the caller first appears.
    LaunchedEffect(trigger) {
        if (Motion.reduced) return@LaunchedEffect
        bump.snapTo(1.5f)
        bump.animateTo(1f, Motion.bounce(0.5f, 1500f))
    }
    // Wraps the Animatable in a read-only State, so callers can read it but not drive it. Reading
    // value reads the animation's state, so readers update as it springs.
    return remember {
        object : State<Float> {
            override val value: Float
                get() = bump.value
        }
    }
}

// ---------- state appearance ----------

/** Fade + scale reveal for [content] while [visible]. */
@Composable
fun Appear(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // On enter, it fades over 200 ms and springs from 0.6x scale. On exit in lite performance
    // mode, the fade is instant (snap) but the scale still springs down.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(Motion.tween(200)) + scaleIn(Motion.spring(), initialScale = 0.6f),
        exit = fadeOut(if (PerfMode.lite) snap() else tween(100, easing = Motion.Ease)) +
            scaleOut(Motion.springOut(), targetScale = 0.6f),
    ) { content() }
}

// ---------- news image ----------

/**
 * Story picture in a rounded frame of [aspect] ratio. The frame shows a tint
 * gradient until the picture loads; with [adaptive] the ratio follows the
 * loaded picture, clamped to 0.6..2.4.
 */
@Composable
fun NewsImage(
    url: String,
    modifier: Modifier = Modifier,
    aspect: Float = 16f / 9f,
    adaptive: Boolean = false,
    contentScale: ContentScale = ContentScale.Crop,
    description: String? = null,
    onClick: (() -> Unit)? = null,
) {
    // Keyed on url, so a new picture resets the ratio to aspect and clears loaded.
    var ratio by remember(url) { mutableFloatStateOf(aspect) }
    var loaded by remember(url) { mutableStateOf(false) }
    val ctx = LocalContext.current
    // The placeholder tint is hashed from the url, so each picture keeps a stable colour before it
    // loads.
    val tint = remember(url) { nameColor(url) }
    // animateContentSize comes before aspectRatio, so a later ratio change animates the frame's
    // height. The clip keeps the picture inside the rounded corners.
    var frame = (if (adaptive) modifier.animateContentSize(Motion.spring()) else modifier)
        .fillMaxWidth()
        .aspectRatio(ratio)
        .background(
            Brush.linearGradient(listOf(tint.copy(alpha = 0.22f), AppColors.primary.copy(alpha = 0.1f))),
            Corners.card,
        )
        .clip(Corners.card)
    // Press feedback and the button role are added only when a click handler exists. Otherwise the
    // frame is not clickable.
    if (onClick != null) {
        frame = frame.pressable(
            onClick = onClick,
            shape = Corners.card,
            role = Role.Button,
            onClickLabel = "Zoom picture",
            pressedScale = 0.985f,
        )
    }
    // The description is set on the frame only when one is given. The image itself has none, so
    // the picture is not announced twice.
    Box(frame.semantics { if (description != null) contentDescription = description }) {
        AsyncImage(
            model = ImageRequest.Builder(ctx)
                .data(url)
                .crossfade(if (!Motion.reduced) 100 else 0)
                .build(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            onSuccess = { state ->
                if (adaptive) {
                    // Only adaptive frames read the loaded picture's size. Fixed frames keep
                    // aspect.
                    val d = state.result.drawable
                    // Drawables with no intrinsic size report non-positive values, and those are
                    // skipped so the ratio stays finite.
                    if (d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
                        // Width over height, clamped. A 4000×1000 picture gives 4.0, clamped to
                        // 2.4, and a 1000×2000 picture gives 0.5, raised to 0.6.
                        ratio = (d.intrinsicWidth.toFloat() / d.intrinsicHeight).coerceIn(0.6f, 2.4f)
                    }
                }
                loaded = true
            },
            contentScale = contentScale,
        )
    }
}
