package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/** Button looks, see DsComponents.ActionChip. */
enum class ButtonVariant { Primary, Tonal, Ghost, Outlined }

// ── Chip rows ─────────────────────────────────────────────────────────

/** True while a chip row measures its chips to fill the width (shared columns). */
val LocalChipFill = compositionLocalOf { false }

/** Widths count as uniform when the narrowest is at least three quarters of the widest. */
fun isUniformWidth(widths: List<Int>): Boolean =
    widths.isNotEmpty() && widths.min() * 4 >= widths.max() * 3

/** How many columns of the widest width, with spacing between them, fit in the available width. */
fun computeSpanCount(widths: List<Int>, available: Int, spacing: Int): Int =
    ((available + spacing) / ((widths.maxOrNull() ?: 0) + spacing).coerceAtLeast(1)).coerceAtLeast(1)

/** Gives its child at least the minimum touch target in both directions, the child centred in it. */
val TouchTargetLayout: MeasureScope.(Measurable, Constraints) -> MeasureResult = { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    val min = MinTouchTarget.roundToPx()
    val width = maxOf(placeable.width, min).coerceIn(constraints.minWidth, constraints.maxWidth)
    val height = maxOf(placeable.height, min).coerceIn(constraints.minHeight, constraints.maxHeight)
    layout(width, height) { placeable.place((width - placeable.width) / 2, (height - placeable.height) / 2) }
}

/** The surface of a list row. */
fun RowSurfaceElement(): Modifier = Modifier.glass(ContainerShape, false)

// ── Small controls ────────────────────────────────────────────────────

@Composable
fun IconPainter(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = ThemeAccess.theme.onSurfaceVariant,
    size: Dp = IconSize,
) {
    Icon(icon, contentDescription, modifier.size(size), tint)
}

/** Round icon button with a minimum touch target; [filled] sets it on a surface disc. */
@Composable
fun DsIconButton(
    onClick: () -> Unit,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tint: Color = ThemeAccess.theme.onSurfaceVariant,
    filled: Boolean = false,
    icon: ImageVector,
) {
    Box(
        modifier
            .size(MinTouchTarget)
            .then(if (filled) Modifier.background(ThemeAccess.theme.surfaceVariant.copy(alpha = 0.85f), CircleShape) else Modifier)
            .tappable(onClick, enabled, CircleShape, Role.Button)
            .semantics { if (contentDescription != null) this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        IconPainter(icon, null, tint = if (enabled) tint else tint.copy(alpha = 0.38f))
    }
}

/** The theme's switch; without [onCheckedChange] it only shows the state. */
@Composable
fun DsSwitch(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, enabled: Boolean) {
    val t = ThemeAccess.theme
    Switch(
        checked, onCheckedChange, enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = t.onPrimary, checkedTrackColor = t.primary,
            uncheckedThumbColor = t.onSurfaceVariant, uncheckedTrackColor = t.surfaceVariant,
            uncheckedBorderColor = t.outline,
        ),
    )
}

/** A text-only action in the primary colour. */
@Composable
fun TextLink(text: String, onClick: () -> Unit, emphasized: Boolean = false) {
    AppTextButton(onClick, text, weight = if (emphasized) FontWeight.SemiBold else FontWeight.Medium)
}

/** A text button with an optional leading icon. */
@Composable
fun AppTextButton(
    onClick: () -> Unit,
    text: String,
    color: Color = ThemeAccess.theme.primary,
    icon: ImageVector? = null,
    weight: FontWeight = FontWeight.Medium,
) {
    Row(
        Modifier
            .heightIn(min = MinTouchTarget)
            .tappable(onClick, role = Role.Button)
            .padding(horizontal = SpacingSm),
        horizontalArrangement = Arrangement.spacedBy(SpacingXs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) IconPainter(icon, null, tint = color)
        Text(text, color = color, fontWeight = weight, style = typography().labelSmallStyle)
    }
}

/** The body of DsComponents.ConfirmDialog: the window dimmed to [scrimAlpha], the card and its buttons. */
@Composable
fun ConfirmDialogContent(
    scrimAlpha: Float,
    maxHeight: Dp,
    dismissText: String?,
    confirmText: String,
    onConfirm: () -> Unit,
    confirmColor: Color,
    stackButtons: Boolean,
    onDismiss: () -> Unit,
    title: String,
    message: String?,
    content: @Composable ColumnScope.() -> Unit,
) {
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window
    SideEffect { WindowDimSetter(window, scrimAlpha).invoke() }
    Column(
        Modifier
            .padding(SpacingLg)
            .widthIn(max = 420.dp)
            .heightIn(max = maxHeight)
            .glass(ContainerShape, false)
            .padding(SpacingLg),
        verticalArrangement = Arrangement.spacedBy(SpacingSm),
    ) {
        Text(title, Modifier.semantics { heading() }, color = ThemeAccess.theme.onSurface, style = typography().labelStyle)
        if (message != null) {
            Text(message, color = ThemeAccess.theme.onSurfaceVariant, style = typography().captionStyle)
        }
        Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()), content = content)
        val buttons: @Composable () -> Unit = {
            if (dismissText != null) AppTextButton(onDismiss, dismissText, ThemeAccess.theme.onSurfaceVariant)
            AppTextButton(onConfirm, confirmText, confirmColor, weight = FontWeight.SemiBold)
        }
        if (stackButtons) {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) { buttons() }
        } else {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) { buttons() }
        }
    }
}

// ── Containers ────────────────────────────────────────────────────────

/** A card: its children stacked on the theme's surface. */
@Composable
fun DsCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        modifier.fillMaxWidth().glass(ContainerShape, false).padding(SpacingMd),
        verticalArrangement = Arrangement.spacedBy(SpacingSm),
    ) { content() }
}

/** A card that is one button when [action] is given. */
@Composable
fun DsButtonGroup(
    modifier: Modifier = Modifier,
    action: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier
            .fillMaxWidth()
            .glass(ContainerShape, false)
            .then(if (action != null) Modifier.pressable(onClick = action, shape = ContainerShape, role = Role.Button) else Modifier)
            .padding(SpacingMd),
        verticalArrangement = Arrangement.spacedBy(SpacingSm),
        content = content,
    )
}

/** A card headed by a title and an optional description. */
@Composable
fun SettingsCard(title: String, description: String? = null, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().glass(ContainerShape, false).padding(SpacingMd),
        verticalArrangement = Arrangement.spacedBy(SpacingSm),
    ) {
        SectionHeader(title, subtitle = description)
        content()
    }
}

/** A whole screen on the theme's background, below the status bar. */
@Composable
fun ScreenRoot(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier.fillMaxSize().background(ThemeAccess.theme.background).statusBarsPadding(), content = content)
}

/** One line of chips that scrolls sideways. */
@Composable
fun ContentBox(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(SpacingSm),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** Two panes side by side from 600dp; narrower, the detail replaces the list while it shows. */
@Composable
fun ListDetail(
    showDetail: Boolean,
    list: @Composable () -> Unit,
    detail: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    split: Float = 0f,
) {
    BoxWithConstraints(modifier.fillMaxSize()) {
        if (maxWidth >= 600.dp) {
            // A split of 0 (or none) gives the list two fifths.
            val listShare = if (split > 0f && split < 1f) split else 0.4f
            Row(Modifier.fillMaxSize()) {
                Box(Modifier.weight(listShare)) { list() }
                if (showDetail) Box(Modifier.weight(1f - listShare)) { detail() }
            }
        } else if (showDetail) {
            detail()
        } else {
            list()
        }
    }
}

// ── Text ──────────────────────────────────────────────────────────────

/** Title of a section, with an optional icon, live dot, subtitle and trailing control. */
@Composable
fun SectionHeader(
    title: String,
    icon: ImageVector? = null,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
    live: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(SpacingSm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) IconPainter(icon, null, tint = ThemeAccess.theme.primary)
        if (live) Box(Modifier.size(DotSize).background(ThemeAccess.theme.error, CircleShape))
        Column(Modifier.weight(1f)) {
            Text(title, Modifier.semantics { heading() }, color = ThemeAccess.theme.onSurface, style = typography().labelStyle)
            if (subtitle != null) {
                Text(subtitle, color = ThemeAccess.theme.onSurfaceVariant, style = typography().captionStyle)
            }
        }
        trailing?.invoke()
    }
}

/** Secondary explanatory text. */
@Composable
fun HintText(text: String, modifier: Modifier = Modifier, color: Color = ThemeAccess.theme.onSurfaceVariant) {
    Text(text, modifier, color = color, style = typography().captionStyle)
}

/** A small coloured label on a pill; without text, a dot (e.g. the unread marker). */
@Composable
fun Tag(modifier: Modifier = Modifier, text: String? = null, color: Color? = null) {
    val c = color ?: ThemeAccess.theme.primary
    if (text == null) {
        Box(modifier.size(DotSize).background(c, CircleShape))
    } else {
        Text(
            text,
            modifier.drawBehind(PillBackground(c)).padding(horizontal = SpacingSm, vertical = SpacingXxs),
            color = c,
            fontWeight = FontWeight.SemiBold,
            style = typography().badgeStyle,
        )
    }
}

/** A failure message with an optional title and retry. */
@Composable
fun ErrorMessage(
    message: String,
    icon: String? = null,
    onRetry: (() -> Unit)? = null,
    title: String? = null,
    modifier: Modifier = Modifier,
) {
    DsComponents.EmptyState(
        icon ?: "⚠️",
        title ?: message,
        modifier,
        description = if (title != null) message else null,
        actionText = if (onRetry != null) "Retry" else null,
        onAction = onRetry,
    )
}

/** Label and value rows. */
@Composable
fun DetailList(rows: List<Pair<String, String>>, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth()) {
        rows.forEach { (label, value) ->
            Row(Modifier.fillMaxWidth().padding(vertical = SpacingXs), horizontalArrangement = Arrangement.spacedBy(SpacingSm)) {
                Text(label, Modifier.weight(1f), color = ThemeAccess.theme.onSurfaceVariant, style = typography().captionStyle)
                Text(value, color = ThemeAccess.theme.onSurface, style = typography().captionStyle)
            }
        }
    }
}

// ── Fields and menus ──────────────────────────────────────────────────

/** A text field on the control surface; [placeholder] (or else [label]) shows while it is empty. */
@Composable
fun TextFieldContent(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    singleLine: Boolean = false,
) {
    val hint = placeholder ?: label
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .heightIn(min = 40.dp)
            .background(ThemeAccess.theme.surfaceVariant, ControlShape)
            .padding(horizontal = SpacingMd, vertical = SpacingSm)
            .semantics { if (label != null) contentDescription = label },
        textStyle = typography().bodyStyle.copy(color = ThemeAccess.theme.onSurface),
        singleLine = singleLine,
        cursorBrush = SolidColor(ThemeAccess.theme.primary),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                if (value.isEmpty() && hint != null) {
                    Text(hint, color = ThemeAccess.theme.onSurfaceVariant, style = typography().bodyStyle)
                }
                innerTextField()
            }
        },
    )
}

/** A menu entry. */
class MenuItem(val label: String, val onClick: () -> Unit, val icon: ImageVector? = null)
typealias MenuEntry = MenuItem
typealias ReaderAction = MenuItem

/** Whether a menu is open, shared by the menu and what opens it. */
class MenuState {
    val expanded = mutableStateOf(false)
}
typealias PopupState = MenuState

/** The menu of [items]; choosing one closes it, then runs the item. */
@Composable
fun OverflowMenu(expanded: Boolean, onDismiss: () -> Unit, items: List<MenuItem>, modifier: Modifier = Modifier) {
    DropdownMenu(expanded, onDismiss, modifier, containerColor = ThemeAccess.theme.surfaceHigh) {
        items.forEach { item ->
            DropdownMenuItem(
                text = { Text(item.label, color = ThemeAccess.theme.onSurface, style = typography().headlineStyle) },
                onClick = {
                    onDismiss()
                    item.onClick()
                },
                leadingIcon = item.icon?.let { icon -> { IconPainter(icon, null) } },
            )
        }
    }
}

/** A "More options" button that opens the menu of [items]. */
@Composable
fun DsOverflowMenu(items: List<MenuItem>, modifier: Modifier = Modifier) {
    val menu = remember { MenuState() }
    Box(modifier) {
        DsIconButton({ menu.expanded.value = true }, "More options", icon = DsIcons.More)
        OverflowMenu(menu.expanded.value, { menu.expanded.value = false }, items)
    }
}

/** A chip showing the chosen option; tapping it lists the options. */
@Composable
fun <T> DsDropdown(
    label: String,
    value: T,
    options: List<T>,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    displayLabel: (T) -> String,
) {
    val open = remember { mutableStateOf(false) }
    Box(modifier) {
        DsComponents.ActionChip(
            displayLabel(value), { open.value = true }, variant = ButtonVariant.Tonal,
            contentDescription = "$label: ${displayLabel(value)}", icon = icon,
        )
        OverflowMenu(open.value, { open.value = false }, options.map { MenuItem(displayLabel(it), { onSelect(it) }, if (it == value) DsIcons.Check else null) })
    }
}

/** A bar filled to [progress] (0 to 1) in the primary colour. */
@Composable
fun DsProgress(progress: Float, modifier: Modifier = Modifier, trackColor: Color = ThemeAccess.theme.surfaceVariant, height: Dp = 2.dp) {
    val shown by animateFloatAsState(progress.coerceIn(0f, 1f), standardSpec(), label = "ds-cl-progress")
    Box(modifier.fillMaxWidth().height(height).semantics(properties = ProgressSemantics(progress)).background(trackColor)) {
        Box(Modifier.fillMaxHeight().fillMaxWidth(shown).background(ThemeAccess.theme.primary))
    }
}

// ── Screen ────────────────────────────────────────────────────────────

class ScreenSize(val widthDp: Int, val heightDp: Int)

/** The screen's size in dp, following configuration changes. */
@Composable
fun rememberScreenSize(): ScreenSize {
    val configuration = LocalConfiguration.current
    return remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        ScreenSize(configuration.screenWidthDp, configuration.screenHeightDp)
    }
}

// ── Pieces the theme files name ───────────────────────────────────────

/** Announcements AnnouncementJob has made. */
object DismissActionModifier {
    val pending: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
}

/** Moves [motion] to the first value of [target] with the soft spring. */
suspend fun revealEffect(motion: Animatable<Float, AnimationVector1D>, target: Pair<Float, Float>) {
    motion.animateTo(target.first, MotionDefaults.softSpringSpec())
}

/** The default content colour: the current theme's text colour. */
object ContentColorFactory {
    val INSTANCE: () -> Color = { ThemeAccess.current().onSurface }
}
