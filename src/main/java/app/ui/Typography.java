package app.ui;

import java.util.HashMap;

/**
 * Builds every style at construction, scaled by fontScale, from display, body and label families.
 */
public final class Typography {
    public final G0.U_2 bodyLarge;
    public final L0.s_2 bodyFontFamily;
    public final G0.U_2 callout;
    public final G0.U_2 caption1;
    public final G0.U_2 footnote;
    public final G0.U_2 headline;
    public final G0.U_2 largeTitle;
    public final L0.s_2 labelFontFamily;
    public final G0.U_2 sectionHeader;
    public final G0.U_2 subhead;
    public final G0.U_2 title1;
    public final G0.U_2 title2;
    public final G0.U_2 title3;
    public final float fontScale;
    public final L0.s_2 displayFontFamily;

    public Typography(L0.s_2 displayFamily, L0.s_2 bodyFamily, L0.s_2 labelFamily, float fontScale) {
        this.displayFontFamily = displayFamily;
        this.bodyFontFamily = bodyFamily;
        this.labelFontFamily = labelFamily;
        this.fontScale = fontScale;
        this.largeTitle = createStyle(TypeScale.largeTitle, displayFamily);
        this.title1 = createStyle(TypeScale.title1, displayFamily);
        this.title2 = createStyle(TypeScale.title2, displayFamily);
        this.title3 = createStyle(TypeScale.title3, displayFamily);
        this.headline = createStyle(TypeScale.headline, displayFamily);
        this.bodyLarge = createStyle(TypeScale.bodyLarge, bodyFamily);
        this.callout = createStyle(TypeScale.callout, bodyFamily);
        this.subhead = createStyle(TypeScale.subhead, bodyFamily);
        this.footnote = createStyle(TypeScale.footnote, bodyFamily);
        this.caption1 = createStyle(TypeScale.caption1, bodyFamily);
        createStyle(TypeScale.caption2, labelFamily);
        this.sectionHeader = createStyle(TypeScale.sectionHeader, bodyFamily);
    }

    /**
     * Keys not listed in the first switch return null. A null str throws NullPointerException at
     * the switch.
     */
    public final G0.U_2 textStyle(String str) {
        L0.s_2 fontFamily = null;
        TextSpec textSpec = null;
        switch (str) {
            // button and label use inline specs. button differs from callout in line height and
            // weight, and label differs from footnote only in weight.
            case "button" -> textSpec = new TextSpec(16.0f, 20.0f, -0.18f, 600);
            case "display" -> textSpec = TypeScale.title1;
            case "body" -> textSpec = TypeScale.callout;
            case "bodySmall" -> textSpec = TypeScale.footnote;
            case "secondary" -> textSpec = TypeScale.footnote;
            case "title" -> textSpec = TypeScale.title3;
            case "heading" -> textSpec = TypeScale.headline;
            case "label" -> textSpec = new TextSpec(13.0f, 18.0f, -0.04f, 500);
            case "caption" -> textSpec = TypeScale.caption1;
        }
        if (textSpec == null) {
            return null;
        }
        switch (str) {
            case "label" -> fontFamily = this.labelFontFamily;
            case "button" -> fontFamily = this.labelFontFamily;
            case "caption" -> fontFamily = this.bodyFontFamily;
            case "bodySmall" -> fontFamily = this.bodyFontFamily;
            case "body" -> fontFamily = this.bodyFontFamily;
            case "display" -> fontFamily = this.displayFontFamily;
            case "heading" -> fontFamily = this.displayFontFamily;
            case "title" -> fontFamily = this.displayFontFamily;
            // Only "secondary" reaches this default, because unlisted keys already returned null.
            // It uses the body family.
            default -> fontFamily = this.bodyFontFamily;
        }
        return createStyle(textSpec, fontFamily);
    }

    public final G0.U_2 createStyle(TextSpec textSpec, L0.s_2 fontFamily) {
        L0.s_2 resolvedFamily = fontFamily;
        // For example, title1 at fontScale 1.2 gets size 28 * 1.2 = 33.6 and line height 34 * 1.2
        // = 40.8.
        long fontSizeSp = a.a_2.M(textSpec.fontSize * this.fontScale, 4294967296L);
        long lineHeightSp = a.a_2.M(textSpec.lineHeight * this.fontScale, 4294967296L);
        L0.L_2 fontWeight = new L0.L_2(textSpec.fontWeight);
        TextSpec textSpec2 = TypeScale.largeTitle;
        float f = textSpec.fontSize;
        // The tier comes from the unscaled size, so fontScale never changes the optical size or
        // whether letter spacing is halved.
        int sizeTier = TypeScale.sizeTier(f);
        // largeTitle is tier 32, so its -0.74 becomes -0.37 before scaling. Sizes below 17 are
        // tier 14 and keep full spacing.
        float letterSpacing = textSpec.letterSpacing;
        // Larger optical sizes use half the letter spacing
        long letterSpacingSp = a.a_2.M((sizeTier > 14 ? letterSpacing * 0.5f : letterSpacing) * this.fontScale, 4294967296L);
        HashMap map = FontFamilyCache.cache;
        // The lazily loaded family is swapped for its variant at this optical size, if that can be built
        if (fontFamily != null && fontFamily == (L0.s_2) FontFamilyCache.lazyFontFamily.getValue()) {
            Object result;
            try {
                // Anything thrown while building is caught here, so style creation goes on. A
                // Z1.n_2 result keeps the family that was passed in.
                result = FontFamilyCache.variableFontFamily(TypeScale.sizeTier(f));
            } catch (Throwable e) {
                result = Z1.p_2.B(e);
            }
            resolvedFamily = (L0.s_2) (result instanceof Z1.n_2 ? resolvedFamily : result);
        }
        return new G0.U_2(0L, fontSizeSp, fontWeight, resolvedFamily, null, letterSpacingSp, 0, lineHeightSp, 16645977);
    }
}
