package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FontFamilyCache {
    public static final HashMap cache = new HashMap();
    public static final Z1.s_2 lazyFontFamily = Z1.h_2.D(new IndexedLambda(12));

    // Builds the variable font family for one optical size once and caches it
    public static L0.s_2 variableFontFamily(int opticalSize) {
        L0.s_2 composeFont;
        HashMap hashMap = cache;
        // The lookup and the build both run under the map's lock, so concurrent callers for one
        // optical size build its family at most once and then share it.
        synchronized (hashMap) {
            Integer valueOf = Integer.valueOf(opticalSize);
            Object obj = hashMap.get(valueOf);
            if (obj == null) {
                Iterable listOf = a2.q_2.G0(new Integer[]{400, 500, 600, 700});
                ArrayList arrayList = new ArrayList(a2.r_2.M0(listOf, 10));
                for (Number number : (Iterable<Number>) listOf) {
                    int intValue = number.intValue();
                    L0.L_2 fontWeight = new L0.L_2(intValue);
                    // Weights must lie in 1..1000 inclusive. All four listed weights pass, so this
                    // list never reaches the throw.
                    if (1 <= intValue && intValue < 1001) {
                        L0.G[] settingArr = {new L0.I_2(intValue), new L0.H("opsz", opticalSize)};
                        L0.J_2 variationSettings = new L0.J_2(settingArr);
                        arrayList.add(new L0.T_2(fontWeight, 0, variationSettings, 0));
                    } else {
                        throw new IllegalArgumentException(("'wght' value must be in [1, 1000]. Actual: " + intValue).toString());
                    }
                }
                obj = new L0.v_2(arrayList);
                // The family is stored only after it is fully built. If building throws, the map
                // stays unchanged and the next call tries again.
                hashMap.put(valueOf, obj);
            }
            composeFont = (L0.s_2) obj;
        }
        return composeFont;
    }
}
