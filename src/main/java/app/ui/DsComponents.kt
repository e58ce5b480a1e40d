/*
 * Builds the app's Compose design-system widgets as functions on one object: chips and chip
 * groups, a confirm dialog, placeholders, a search field, a collapsible section, a snackbar
 * banner, a switch row, a tab row, a top bar and two high-contrast helpers. Every widget reads
 * colors from ThemeAccess.theme and text styles from typography() during composition, so a theme
 * change recomposes it. Clicks are often wrapped in remembered lambdas that fire a VIRTUAL_KEY
 * haptic before the caller's callback. Some widgets pass a MutableInteractionSource to a clickable
 * that has no indication, leaving press visuals to a separate modifier. State stays local to each
 * widget: ChipRow shares a fill flag with its measure policy, and TabRow records tab bounds during
 * layout and animates its indicator from them.
 */
package app.ui

import app.ui.ThemeUtils as PlatformCheck
import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.collapse
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.expand
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch

/** Design-system building blocks: buttons, chips, fields, rows, dialogs and placeholders. */
object DsComponents {

    /** Thickness of [DsDivider]. */
    val HalfSpacing = 0.5.dp

    /**
     * Text-only tag. Being active changes only the font weight to SemiBold, and the caller picks
     * the color. The clickable has indication = null and shares its interaction source with
     * pressFeedback, so no ripple is drawn here. heightIn(MinTouchTarget) keeps the tap area at
     * least the minimum touch height even for short text.
     */
    @Composable
    fun SelectableTag(
        text: String,
        onClick: () -> Unit,
        active: Boolean,
        color: Color,
        modifier: Modifier = Modifier
    ) {
        val interactionSource = remember { MutableInteractionSource() }

        Box(
            modifier = modifier
                .heightIn(min = MinTouchTarget)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Button,
                    onClick = onClick
                )
                .pressFeedback(interactionSource, true)
                .padding(horizontal = SpacingMd, vertical = SpacingSm)
        ) {
            Text(
                text = text,
                color = color,
                fontWeight = if (active) FontWeight.SemiBold else null,
                textAlign = TextAlign.Center,
                style = typography().bodyStyle
            )
        }
    }

    /**
     * Button chip. It takes a container and content color pair from the variant and greys the pair
     * out when disabled. Primary clicks are wrapped with a haptic. An optional icon or leading
     * text is drawn before a label that can wrap to two lines at large font scales.
     */
    @Composable
    fun ActionChip(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        variant: ButtonVariant = ButtonVariant.Primary,
        leadingText: String? = null,
        enabled: Boolean = true,
        contentDescription: String? = null,
        icon: ImageVector? = null
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        val view = LocalView.current
        val shape = ControlShape
        // Each variant maps to a (container, content) pair. Primary uses the onPrimaryArgb
        // override when one is set and onPrimary otherwise. Tonal puts a 14% alpha primary tint
        // behind primary text. Outlined uses the same pattern with the error color. Ghost has a
        // transparent container.
        val variantColors = when (variant) {
            ButtonVariant.Primary -> ThemeAccess.theme.primary to
                (ThemeAccess.theme.overrides.onPrimaryArgb?.let { Color(it) } ?: ThemeAccess.theme.onPrimary)
            ButtonVariant.Tonal -> ThemeAccess.theme.primary.copy(alpha = 0.14f) to ThemeAccess.theme.primary
            ButtonVariant.Ghost -> Color.Transparent to ThemeAccess.theme.primary
            ButtonVariant.Outlined -> ThemeAccess.theme.error.copy(alpha = 0.14f) to ThemeAccess.theme.error
        }
        var containerColor = variantColors.first
        var contentColor = variantColors.second
        // When disabled, Ghost stays transparent and every other variant switches to a
        // surfaceVariant fill. The next check then sets the content color of every variant to
        // onSurfaceVariant.
        if (!enabled) {
            containerColor = if (variant == ButtonVariant.Ghost) Color.Transparent else ThemeAccess.theme.surfaceVariant
        }
        if (!enabled) {
            contentColor = ThemeAccess.theme.onSurfaceVariant
        }

        // Primary buttons add haptic feedback to the click
        var actionOnClick = onClick
        // Only Primary gets the haptic wrapper. It is remembered against view and onClick, so it
        // is rebuilt only when one of them changes. Other variants pass onClick through unchanged.
        if (variant == ButtonVariant.Primary) {
            actionOnClick = remember(view, onClick) {
                {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    onClick()
                }
            }
        }

        // Large font scales allow the label to wrap onto a second line
        val maxLines = if (fontScale() > 1.3f) 2 else 1

        // Primary chips get a 44dp minimum height and other variants 40dp. The background follows
        // pressable, which receives the shape. The padding is added later on the Row, so the fill
        // covers the padded area.
        var chipModifier = modifier
            .layout(TouchTargetLayout)
            .heightIn(min = if (variant == ButtonVariant.Primary) 44.dp else 40.dp)
            .pressable(interactionSource, actionOnClick, enabled, shape, Role.Button, null, 0.98f, null, null)
            .background(containerColor)
        // The semantics description is attached only when one is passed. Otherwise this code adds
        // no explicit description.
        if (contentDescription != null) {
            chipModifier = chipModifier.semantics { this.contentDescription = contentDescription }
        }

        // Ghost chips use the narrow SpacingXs horizontal padding, and all other variants use
        // SpacingLg.
        Row(
            modifier = chipModifier.padding(
                horizontal = if (variant == ButtonVariant.Ghost) SpacingXs else SpacingLg,
                vertical = SpacingSm
            ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An icon takes priority: when both icon and leadingText are given, leadingText is not
            // shown. The leading text uses its own buttonLeadingStyle and gets no contentColor
            // here.
            if (icon != null) {
                IconPainter(icon, null, Modifier.padding(end = SpacingSm), contentColor, IconSize)
            } else if (leadingText != null) {
                Text(
                    leadingText,
                    Modifier.padding(end = SpacingSm),
                    style = ThemeAccess.theme.controlText.buttonLeadingStyle
                )
            }
            Text(
                text = text,
                color = contentColor,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = maxLines > 1,
                maxLines = maxLines,
                style = ThemeAccess.theme.controlText.buttonStyle
            )
        }
    }

    /**
     * Chip for single-choice groups. Its container animates between primary and surfaceVariant,
     * and its content color switches at once. Every click fires a haptic before onClick. Whether
     * it stretches to the full width comes from LocalChipFill, which ChipRow provides.
     */
    @Composable
    fun StatusChip(
        text: String,
        selected: Boolean,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        badgeText: String? = null,
        dotColor: Color? = null,
        enabled: Boolean = true,
        contentDescription: String? = null
    ) {
        val view = LocalView.current
        val fillWidth = LocalChipFill.current
        // The container target depends only on selected. A disabled selected chip still animates
        // to the primary container.
        val container by animateColorAsState(
            targetValue = if (selected) ThemeAccess.theme.primary else ThemeAccess.theme.surfaceVariant,
            animationSpec = standardSpec(),
            label = "ds-cl-chip"
        )
        // Disabled is checked first. A disabled chip shows onSurfaceVariant content whether or not
        // it is selected, while a selected enabled chip uses the onPrimaryArgb override or
        // onPrimary.
        val content = if (!enabled) {
            ThemeAccess.theme.onSurfaceVariant
        } else if (selected) {
            ThemeAccess.theme.overrides.onPrimaryArgb?.let { Color(it) } ?: ThemeAccess.theme.onPrimary
        } else {
            ThemeAccess.theme.onSurface
        }
        val maxLines = if (fontScale() > 1.3f) 2 else 1

        // The outer Box carries the caller's modifier and the touch-target layout. The visible
        // chip inside has a minimum height of only 32dp.
        Box(modifier.layout(TouchTargetLayout)) {
            var chipModifier = Modifier.heightIn(min = 32.dp)
            if (fillWidth) {
                chipModifier = chipModifier.fillMaxWidth()
            }
            // Unlike ActionChip, every StatusChip gets the haptic wrapper, and it also fires when
            // the already selected chip is tapped.
            val chipOnClick = remember(view, onClick) {
                {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    onClick()
                }
            }
            // The radio role plus selected semantics, inside ChipRow's selectableGroup, lets
            // screen readers announce the chips as one choice.
            Row(
                modifier = chipModifier
                    .tappable(onClick = chipOnClick, enabled = enabled, shape = ControlShape, role = Role.RadioButton)
                    .background(container)
                    .semantics {
                        this.selected = selected
                        if (contentDescription != null) {
                            this.contentDescription = contentDescription
                        }
                    }
                    .padding(horizontal = SpacingMd, vertical = 6.dp),
                horizontalArrangement = if (fillWidth) {
                    // When the chip fills the width, its dot, badge, check and label are centered
                    // inside the stretched background. Otherwise they pack to the start with
                    // SpacingXxs gaps.
                    Arrangement.spacedBy(SpacingXxs, Alignment.CenterHorizontally)
                } else {
                    Arrangement.spacedBy(SpacingXxs)
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (dotColor != null) {
                    Box(Modifier.size(DotSize).background(dotColor, CircleShape))
                }
                if (badgeText != null) {
                    Text(badgeText, style = ThemeAccess.theme.controlText.chipBadgeStyle)
                }
                // A plain selected chip shows a check mark
                if (selected && badgeText == null && dotColor == null) {
                    // The check is drawn SpacingXxs smaller than IconSize and tinted with the same
                    // content color as the label.
                    IconPainter(DsIcons.Check, null, tint = content, size = IconSize - SpacingXxs)
                }
                Text(
                    text = text,
                    color = content,
                    fontWeight = if (selected) FontWeight.SemiBold else null,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = maxLines > 1,
                    maxLines = maxLines,
                    style = typography().captionStyle
                )
            }
        }
    }

    /** Chip group laid out by [ChipRowMeasurePolicy]; chips read from [LocalChipFill] whether to fill the width. */
    @Composable
    fun ChipRow(
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) {
        // fillWidth is a state object handed to the measure policy. ChipRow never writes it and
        // only reads its value to provide LocalChipFill, so any write recomposes the chips with
        // the new flag.
        val spacing = SpacingSm
        val fillWidth = remember { mutableStateOf(false) }
        // The key is spacing, which is fixed at SpacingSm here, so one policy instance lasts for
        // the life of this ChipRow.
        val measurePolicy = remember(spacing) { ChipRowMeasurePolicy(spacing, fillWidth) }
        // The selectableGroup modifier on the Layout groups the radio-role StatusChips for
        // accessibility.
        Layout(
            content = {
                CompositionLocalProvider(LocalChipFill provides fillWidth.value) {
                    content()
                }
            },
            modifier = modifier.selectableGroup(),
            measurePolicy = measurePolicy
        )
    }

    /**
     * Modal confirmation dialog. It works out button stacking, maximum height, scrim alpha and the
     * confirm color outside the Dialog window, then passes them to ConfirmDialogContent. onDismiss
     * serves as the dismiss-request handler and is also forwarded to the content.
     */
    @Composable
    fun ConfirmDialog(
        title: String,
        onDismiss: () -> Unit,
        confirmText: String,
        onConfirm: () -> Unit,
        dismissText: String? = "Cancel",
        message: String? = null,
        destructive: Boolean = false,
        content: @Composable ColumnScope.() -> Unit = {}
    ) {
        // Stacking example: confirmText "Delete everything" has 17 characters, more than 14, so
        // the buttons stack even at scale 1.0. When dismissText is null there is only one button
        // and stackButtons is false.
        val scale = fontScale()
        // Buttons stack vertically when they would not fit side by side
        val stackButtons = dismissText != null &&
            (scale > 1.3f || maxOf(confirmText.length, dismissText.length) > 14)
        // The height cap is 80% of the current configuration's screen height, for example 640dp on
        // an 800dp screen.
        val maxHeight = (LocalConfiguration.current.screenHeightDp * 0.8f).dp
        val scrimArgb = ThemeAccess.theme.overrides.scrimArgb
        // Only the alpha channel of the scrim override is used here. Without an override, dark
        // themes use a heavier scrim (0.6) than light themes (0.4).
        val scrimAlpha = if (scrimArgb != null) {
            Color(scrimArgb).alpha
        } else if (ThemeAccess.theme.isDark) {
            0.6f
        } else {
            0.4f
        }
        val confirmColor = if (destructive) ThemeAccess.theme.error else ThemeAccess.theme.primary
        // With usePlatformDefaultWidth = false, the dialog content sets its own width instead of
        // the platform dialog width.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // The arguments are positional, so their order must match ConfirmDialogContent's
            // parameters. Several are Strings or lambdas of the same type, so swapping two of them
            // would still compile.
            ConfirmDialogContent(
                scrimAlpha,
                maxHeight,
                dismissText,
                confirmText,
                onConfirm,
                confirmColor,
                stackButtons,
                onDismiss,
                title,
                message,
                content
            )
        }
    }

    /**
     * Centered placeholder with a circled text icon (or custom iconContent), a title, an optional
     * description and an optional Tonal action. The whole column fades in once.
     */
    @Composable
    fun EmptyState(
        icon: String,
        title: String,
        modifier: Modifier = Modifier,
        description: String? = null,
        actionText: String? = null,
        onAction: (() -> Unit)? = null,
        iconContent: (@Composable () -> Unit)? = null
    ) {
        // visible starts false, and LaunchedEffect(Unit) sets it true after the first composition,
        // so alpha animates from 0 to 1. The effect does not rerun on recomposition, only when
        // EmptyState re-enters the composition.
        val visible = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            visible.value = true
        }
        val contentAlpha by animateFloatAsState(
            targetValue = if (visible.value) 1f else 0f,
            animationSpec = standardSpec(),
            label = "ds-cl-empty"
        )

        // The alpha is applied in graphicsLayer, so the fade changes only the drawn layer and not
        // the layout.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(SpacingLg)
                .graphicsLayer { alpha = contentAlpha },
            verticalArrangement = Arrangement.spacedBy(SpacingSm),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (iconContent != null) {
                iconContent()
            } else {
                // The default icon is text drawn in displayStyle inside a 72dp circle.
                // clearAndSetSemantics removes it from the accessibility tree, so screen readers
                // read the title instead of the glyph.
                Box(
                    Modifier
                        .size(72.dp)
                        .background(ThemeAccess.theme.surfaceVariant, CircleShape)
                        .clearAndSetSemantics { }
                ) {
                    Text(icon, style = typography().displayStyle)
                }
            }
            Text(
                title,
                Modifier.padding(top = SpacingSm),
                color = ThemeAccess.theme.onSurface,
                textAlign = TextAlign.Center,
                style = typography().titleLargeStyle
            )
            if (description != null) {
                Text(
                    description,
                    Modifier.widthIn(max = 280.dp),
                    color = ThemeAccess.theme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = typography().captionStyle
                )
            }
            // The action chip appears only when both actionText and onAction are non-null.
            if (actionText != null && onAction != null) {
                ActionChip(actionText, onAction, Modifier.padding(top = SpacingSm), ButtonVariant.Tonal)
            }
        }
    }

    /**
     * Full-width line, HalfSpacing (0.5dp) tall, in the theme divider color.
     */
    @Composable
    fun DsDivider(modifier: Modifier = Modifier) {
        Box(
            modifier
                .fillMaxWidth()
                .height(HalfSpacing)
                .background(ThemeAccess.theme.divider)
        )
    }

    /** Search input with a clear button; a cancel action shows while it has focus. */
    @Composable
    fun SearchField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier = Modifier,
        placeholder: String? = null,
        onSearch: (String) -> Unit = {},
        enabled: Boolean = true
    ) {
        // Tracks whether the text field has focus. It is written only from onFocusChanged and
        // controls whether the Cancel link is shown.
        val focused = remember { mutableStateOf(false) }
        val focusManager = LocalFocusManager.current

        Row(
            modifier = modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Used for both the field's minimum height and the size of the square clear button, so
            // the button matches the field height.
            val fieldHeight = 40.dp
            Row(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = fieldHeight)
                    .background(ThemeAccess.theme.surfaceVariant, ControlShape)
                    .padding(start = SpacingMd),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconPainter(DsIcons.Search, null, tint = ThemeAccess.theme.onSurfaceVariant, size = IconSize)
                // The field shows the caller's value and reports edits through onValueChange, so
                // typing appears only if the caller feeds the value back. The IME Search action
                // passes the value from the current composition to onSearch.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = SpacingSm, vertical = SpacingSm)
                        .onFocusChanged { focused.value = it.isFocused },
                    enabled = enabled,
                    textStyle = typography().bodyStyle.copy(color = ThemeAccess.theme.onSurface),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearch(value) }),
                    singleLine = true,
                    cursorBrush = SolidColor(ThemeAccess.theme.primary),
                    decorationBox = { innerTextField ->
                        Box {
                            // The placeholder is drawn under the inner text field in the same Box,
                            // and only while value is empty.
                            if (value.isEmpty() && placeholder != null) {
                                Text(
                                    placeholder,
                                    color = ThemeAccess.theme.onSurfaceVariant,
                                    style = typography().bodyStyle
                                )
                            }
                            innerTextField()
                        }
                    }
                )
                // Clearing sends an empty string through onValueChange. The button is hidden when
                // the text is empty or the field is disabled.
                if (value.isNotEmpty() && enabled) {
                    Box(
                        Modifier
                            .size(fieldHeight)
                            .tappable(onClick = { onValueChange("") }, shape = ControlShape, role = Role.Button)
                            .semantics { contentDescription = "Clear" }
                    ) {
                        Box(
                            Modifier
                                .size(IconSize - IconInset)
                                .background(ThemeAccess.theme.onSurfaceVariant.copy(alpha = 0.55f), CircleShape)
                        ) {
                            IconPainter(PhosphorIcons.Clear, null, tint = ThemeAccess.theme.surfaceVariant, size = SpacingMd)
                        }
                    }
                }
            }
            // Cancel expands and fades in while the field is focused, and shrinks and fades out
            // with exitSpec when focus leaves.
            AnimatedVisibility(
                visible = focused.value,
                enter = expandVertically(expandSpec()) + fadeIn(standardSpec()),
                exit = shrinkVertically(expandSpec()) + fadeOut(exitSpec())
            ) {
                // Cancel empties the text and clears focus. Losing focus sets focused to false,
                // which hides this link.
                TextLink("Cancel", {
                    onValueChange("")
                    focusManager.clearFocus()
                })
            }
        }
    }

    /**
     * Section header with an optional chevron that expands and collapses its content with an
     * animation. A non-collapsible section starts expanded and has no click handler, so its
     * content always shows.
     */
    @Composable
    fun ExpandableSection(
        title: String,
        modifier: Modifier = Modifier,
        description: String? = null,
        collapsible: Boolean = true,
        initiallyExpanded: Boolean = true,
        content: @Composable () -> Unit
    ) {
        // Expansion survives recreation, keyed by the section title
        val expanded = rememberSaveable("dsSection/$title") {
            // When collapsible is false the section starts expanded no matter what
            // initiallyExpanded says. initiallyExpanded is used only when there is no saved value.
            mutableStateOf(!collapsible || initiallyExpanded)
        }
        // The chevron sits at 0° when collapsed and at 90° when expanded. It uses expandSpec, the
        // same spec as the content's size animation.
        val rotation by animateFloatAsState(
            targetValue = if (expanded.value) 90f else 0f,
            animationSpec = expandSpec(),
            label = "ds-cl-chev"
        )

        Column(modifier = modifier.fillMaxWidth()) {
            var headerModifier = Modifier
                .fillMaxWidth()
                .padding(top = SpacingXs)
            // Only a collapsible header is tappable and raised to MinTouchTarget height. A fixed
            // header keeps its content height.
            if (collapsible) {
                headerModifier = headerModifier
                    .tappable(onClick = { expanded.value = !expanded.value }, role = Role.Button)
                    .heightIn(min = MinTouchTarget)
            }
            Row(
                modifier = headerModifier.semantics {
                    heading()
                    if (collapsible) {
                        if (expanded.value) {
                            collapse {
                                expanded.value = false
                                true
                            }
                        } else {
                            expand {
                                expanded.value = true
                                true
                            }
                        }
                    }
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    title,
                    Modifier
                        .weight(1f)
                        .padding(vertical = SpacingXxs),
                    color = ThemeAccess.theme.onSurfaceVariant,
                    style = typography().titleStyle
                )
                if (collapsible) {
                    // Only the exact icon-set value "phosphor" picks the Phosphor caret. Any other
                    // value, including null, uses the default chevron.
                    val chevron = if (ThemeAccess.theme.overrides.iconSet == "phosphor") {
                        PhosphorIcons.CaretRight
                    } else {
                        DsIcons.ChevronRight
                    }
                    IconPainter(
                        chevron,
                        null,
                        Modifier
                            .graphicsLayer { rotationZ = rotation }
                            .padding(horizontal = SpacingSm),
                        ThemeAccess.theme.onSurfaceVariant,
                        SpacingMd + IconInset
                    )
                }
            }
            // The description and content share one AnimatedVisibility, so they expand and shrink
            // together.
            AnimatedVisibility(
                visible = expanded.value,
                enter = expandVertically(expandSpec()) + fadeIn(standardSpec()),
                exit = shrinkVertically(expandSpec()) + fadeOut(exitSpec())
            ) {
                Column {
                    if (description != null) {
                        Text(
                            description,
                            color = ThemeAccess.theme.onSurfaceVariant,
                            style = typography().captionStyle
                        )
                    }
                    content()
                }
            }
        }
    }

    /**
     * Loading placeholder made of lineCount rounded bars whose alpha pulses. The whole block is
     * removed from accessibility by clearAndSetSemantics.
     */
    @Composable
    fun ShimmerPlaceholder(
        modifier: Modifier = Modifier,
        lineCount: Int = 3,
        lineHeight: Dp = 14.dp,
        lineWidthFractions: List<Float>? = null
    ) {
        // Accessibility: skip shimmer animation for reduced-motion users
        val reduceMotion = MotionSpecs.shouldSkipAnimation()
        // With reduced motion no infinite transition is created and the alpha stays 1. Otherwise
        // the alpha runs from 1 to 0.6 and back, each leg 1200ms with standardEasing.
        val shimmerAlpha = if (reduceMotion) {
            null
        } else {
            rememberInfiniteTransition(label = "ds-cl-shimmer").animateFloat(
                initialValue = 1f,
                targetValue = 0.6f,
                animationSpec = infiniteRepeatable(
                    tween(durationMillis = 1200, easing = MotionSpecs.standardEasing),
                    RepeatMode.Reverse
                ),
                label = "a"
            )
        }
        val shimColor = ThemeAccess.theme.surfaceVariant

        // shimmerAlpha.value is read inside the graphicsLayer block, so each animation frame
        // updates only the layer, not the composition.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .clearAndSetSemantics { }
                .graphicsLayer { alpha = shimmerAlpha?.value ?: 1f },
            verticalArrangement = Arrangement.spacedBy(SpacingSm)
        ) {
            // Examples: lineCount 3 with no fractions gives widths 1, 1 and 0.6. Fractions [0.8]
            // with 3 lines gives 0.8, 1 and 0.6, because missing entries fall back to the default.
            // lineCount 1 gives one full bar, and 0 draws nothing.
            repeat(lineCount) { idx ->
                // The last of several lines is shorter unless a width is given
                val widthFraction = lineWidthFractions?.getOrNull(idx)
                    ?: if (idx == lineCount - 1 && lineCount > 1) 0.6f else 1f
                Box(
                    modifier = Modifier
                        .fillMaxWidth(widthFraction)
                        .height(lineHeight)
                        .background(shimColor, ThemeAccess.theme.shapes.skeleton)
                )
            }
        }
    }

    /**
     * Renders a SnackbarData as a rounded banner with the message, an optional action link and an
     * optional close button. Its width is capped at 480dp, and it keeps at least the minimum touch
     * height.
     */
    @Composable
    fun DismissibleBanner(data: SnackbarData) {
        val actionLabel = data.visuals.actionLabel
        val baseModifier = Modifier
            .padding(SpacingXs)
            .widthIn(max = 480.dp)
        val shape = ControlShape
        // Dark themes get a border, light themes a soft shadow
        val elevatedModifier = if (ThemeAccess.theme.isDark) {
            // The border or shadow is applied before clip. Because the shadow uses clip = false,
            // it is drawn outside the clipped background.
            baseModifier.border(BorderWidth, ThemeAccess.theme.divider, shape)
        } else {
            baseModifier.shadow(
                elevation = 8.dp,
                shape = shape,
                clip = false,
                ambientColor = Color.Black.copy(alpha = 0.1f),
                spotColor = Color.Black.copy(alpha = 0.14f)
            )
        }
        val isDark = ThemeAccess.theme.isDark
        // 1.coerceIn(0, 2) evaluates to 1, so the middle branch applies: surfaceVariant in dark
        // themes and surface in light themes.
        val containerColor = when (1.coerceIn(0, 2)) {
            0 -> ThemeAccess.theme.surface
            1 -> if (isDark) ThemeAccess.theme.surfaceVariant else ThemeAccess.theme.surface
            else -> if (isDark) {
                lerp(ThemeAccess.theme.surfaceVariant, ThemeAccess.theme.onSurface, 0.065f)
            } else {
                ThemeAccess.theme.onPrimary
            }
        }
        val visuals = data.visuals
        // With neither an action nor a close button, the message ends with a SpacingXs inset.
        // Otherwise the trailing control gets the tighter SpacingXxs.
        val endPadding = if (actionLabel == null && !visuals.withDismissAction) SpacingXs else SpacingXxs

        Row(
            modifier = elevatedModifier
                .clip(ControlShape)
                .background(containerColor)
                .heightIn(min = MinTouchTarget)
                .padding(start = SpacingXs, top = SpacingXxs, end = endPadding, bottom = SpacingXxs),
            horizontalArrangement = Arrangement.spacedBy(SpacingSm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                visuals.message,
                Modifier.weight(1f),
                color = ThemeAccess.theme.onSurface,
                style = typography().captionStyle
            )
            if (actionLabel != null) {
                // performAction and dismiss complete the snackbar with the matching result for the
                // code that showed it.
                TextLink(actionLabel, { data.performAction() }, emphasized = true)
            }
            if (visuals.withDismissAction) {
                DsIconButton(
                    onClick = { data.dismiss() },
                    contentDescription = "Dismiss",
                    tint = ThemeAccess.theme.onSurfaceVariant,
                    icon = DsIcons.Close
                )
            }
        }
    }

    /** Row with a title, optional subtitle and a trailing switch. */
    @Composable
    fun SelectableOption(
        title: String,
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        modifier: Modifier = Modifier,
        subtitle: String? = null,
        enabled: Boolean = true
    ) {
        val view = LocalView.current
        val interactionSource = remember { MutableInteractionSource() }
        // The haptic wrapper is remembered against the callback and the view. The toggleable calls
        // it with the new value, which is the opposite of checked.
        val onToggle = remember(onCheckedChange, view) {
            { value: Boolean ->
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                onCheckedChange(value)
            }
        }

        // The whole row is the toggle, with Role.Switch. DsSwitch gets a null callback, so it only
        // displays checked, and every tap goes through this one toggleable.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .then(RowSurfaceElement())
                .clip(ContainerShape)
                .toggleable(
                    value = checked,
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    role = Role.Switch,
                    onValueChange = onToggle
                )
                .pressFeedback(interactionSource, enabled)
                .heightIn(min = if (subtitle != null) RowHeightDouble else RowHeightSingle)
                .padding(horizontal = SpacingSm, vertical = SpacingSm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = SpacingMd),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = title,
                    color = if (enabled) ThemeAccess.theme.onSurface else ThemeAccess.theme.onSurfaceVariant,
                    style = typography().bodyStyle
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = ThemeAccess.theme.onSurfaceVariant,
                        style = typography().captionStyle
                    )
                }
            }
            // enabled is passed to DsSwitch as well, so the switch and the row text reflect the
            // disabled state together.
            DsSwitch(checked, null, enabled)
        }
    }

    /**
     * Row of count tabs over a colored track, with a sliding indicator drawn behind them. During
     * layout each tab writes its x offset and width into tabBounds, and an effect moves the
     * indicator to the selected tab's bounds.
     */
    @Composable
    fun TabRow(
        count: Int,
        selectedIndex: Int,
        onSelect: (Int) -> Unit,
        modifier: Modifier = Modifier,
        content: @Composable (index: Int, selected: Boolean) -> Unit
    ) {
        val view = LocalView.current
        // Horizontal offset and width of every tab, filled in as tabs are placed
        val tabBounds = remember { mutableStateMapOf<Int, Pair<Float, Float>>() }
        val indicatorOffset = remember { Animatable(0f) }
        val indicatorWidth = remember { Animatable(0f) }
        val indicatorPlaced = remember { mutableStateOf(false) }
        // Reading the state map during composition subscribes to it. When the selected tab is
        // first measured, its bounds appear here and restart the effect.
        val selectedBounds = tabBounds[selectedIndex]
        // Nothing happens until the selected tab has bounds. The first placement snaps, so the
        // indicator does not slide in from 0. Later changes animate the offset (in a child
        // coroutine) and the width at the same time. A new selection or new bounds restarts the
        // effect and cancels any animation in progress.
        LaunchedEffect(selectedIndex, selectedBounds) {
            if (selectedBounds != null) {
                if (indicatorPlaced.value) {
                    launch { indicatorOffset.animateTo(selectedBounds.first) }
                    indicatorWidth.animateTo(selectedBounds.second)
                } else {
                    indicatorOffset.snapTo(selectedBounds.first)
                    indicatorWidth.snapTo(selectedBounds.second)
                    indicatorPlaced.value = true
                }
            }
        }

        val trackColor = ThemeAccess.theme.surfaceVariant
        // In dark themes 2.coerceIn(0, 2) is 2, so the else branch blends surfaceVariant 6.5%
        // toward onSurface. Light themes use plain surface.
        val indicatorColor = if (ThemeAccess.theme.isDark) {
            val isDark = ThemeAccess.theme.isDark
            when (2.coerceIn(0, 2)) {
                0 -> ThemeAccess.theme.surface
                1 -> if (isDark) ThemeAccess.theme.surfaceVariant else ThemeAccess.theme.surface
                else -> if (isDark) {
                    lerp(ThemeAccess.theme.surfaceVariant, ThemeAccess.theme.onSurface, 0.065f)
                } else {
                    ThemeAccess.theme.onPrimary
                }
            }
        } else {
            ThemeAccess.theme.surface
        }

        Row(
            modifier = modifier
                .then(Modifier.drawBehind {
                    // The Animatable values are read inside drawBehind, so animation frames only
                    // redraw. The indicator covers the full height from offset to offset plus
                    // width.
                    drawRect(trackColor)
                    drawRect(
                        indicatorColor,
                        topLeft = Offset(indicatorOffset.value, 0f),
                        size = Size(indicatorWidth.value, size.height)
                    )
                })
                .selectableGroup(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(count) { index ->
                key(index) {
                    val selected = index == selectedIndex
                    val interactionSource = remember { MutableInteractionSource() }
                    Box(
                        modifier = Modifier
                            .heightIn(min = 40.dp)
                            .onGloballyPositioned {
                                // positionInParent is measured against this Row, the same
                                // coordinate space drawBehind uses. Both values are in pixels.
                                tabBounds[index] = it.positionInParent().x to it.size.width.toFloat()
                            }
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                role = Role.Tab,
                                onClick = {
                                    if (!selected) {
                                        // Tapping the tab that is already selected does nothing,
                                        // not even the haptic.
                                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                                        onSelect(index)
                                    }
                                }
                            )
                            .semantics { this.selected = selected }
                            .padding(horizontal = SpacingXs, vertical = SpacingSm)
                    ) {
                        content(index, selected)
                    }
                }
            }
        }
    }

    /**
     * Top bar with an optional back button, a weighted title and the caller's actions at the end.
     * With a back button, the title uses the smaller headline style and less horizontal padding.
     */
    @Composable
    fun TopAppBar(
        title: String,
        modifier: Modifier = Modifier,
        onBack: (() -> Unit)? = null,
        actions: @Composable RowScope.() -> Unit = {}
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = TopBarHeight)
                .padding(horizontal = SpacingXxs),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (onBack != null) {
                DsIconButton(
                    onClick = onBack,
                    contentDescription = "Back",
                    tint = ThemeAccess.theme.primary,
                    icon = DsIcons.Back
                )
            }
            val titleStyle = if (onBack == null) typography().headlineStyle else typography().headlineSmallStyle
            // The title takes all the remaining width through weight(1f), which pushes the actions
            // to the end. It is marked as a heading for accessibility.
            Text(
                title,
                Modifier
                    .weight(1f)
                    .padding(horizontal = if (onBack != null) SpacingSm else SpacingMd, vertical = SpacingSm)
                    .semantics { heading() },
                style = titleStyle
            )
            actions()
        }
    }

    /** Surface color for content blocks: raised one level in high-contrast mode. */
    fun resolveContentColor(): Color =
        if (PlatformCheck.isHighContrast()) {
            // Used only in high-contrast mode. 1.coerceIn(0, 2) is 1, so dark themes get
            // surfaceVariant and light themes get surface.
            val isDark = ThemeAccess.theme.isDark
            when (1.coerceIn(0, 2)) {
                0 -> ThemeAccess.theme.surface
                1 -> if (isDark) ThemeAccess.theme.surfaceVariant else ThemeAccess.theme.surface
                else -> if (isDark) {
                    lerp(ThemeAccess.theme.surfaceVariant, ThemeAccess.theme.onSurface, 0.065f)
                } else {
                    ThemeAccess.theme.onPrimary
                }
            }
        } else {
            ThemeAccess.theme.surface
        }

    /** Shape for surface regions; high-contrast mode follows the theme's corner style. */
    fun resolveBrushStyle(): Shape =
        if (PlatformCheck.isHighContrast()) {
            // In high-contrast mode, only the exact value "continuous" selects SquircleShape with
            // the theme corner radius, and any other value selects ContainerShape. Outside high
            // contrast the result is PlainShape.
            if (ThemeAccess.theme.overrides.cornerStyle == "continuous") {
                SquircleShape(ThemeAccess.theme.shapes.cornerRadius)
            } else {
                ContainerShape
            }
        } else {
            PlainShape
        }
}
