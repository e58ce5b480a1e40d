/*
 * Publishes a stored progress value as progress-bar semantics. When invoked as the semantics
 * block, it reports that value against the range 0 to 1 with zero steps, so accessibility services
 * read it as a continuous bar.
 */
package app.ui;

import androidx.compose.ui.semantics.ProgressBarRangeInfo;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import kotlin.Unit;
import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function1;

public final class ProgressSemantics implements Function1<SemanticsPropertyReceiver, Unit> {
    public final float progress;

    public ProgressSemantics(float progress) {
        this.progress = progress;
    }

    @Override
    public final Unit invoke(SemanticsPropertyReceiver scope) {
        // The stored value goes in as the first argument, paired with a fixed 1.0f.
        ProgressBarRangeInfo rangeInfo = new ProgressBarRangeInfo(this.progress, RangesKt.rangeTo(0.0f, 1.0f), 0);
        // Writing this range info is what marks the node as a progress bar for accessibility.
        SemanticsPropertiesKt.setProgressBarRangeInfo(scope, rangeInfo);
        return Unit.INSTANCE;
    }
}
