/*
 * Builds one of thirty values on demand, chosen by the index fixed at construction: vector icons,
 * font families that turn failure into null, a name-keyed preset map, a shared toaster, a default
 * theme, fixed placeholders, and values delegated to the news modules' provideValue methods. Each
 * call to invoke runs the chosen case again, and nothing but the index is kept between calls.
 */
package ui;

import android.graphics.Typeface;

import fun.harshit.studynews.NewsEnv;
import fun.harshit.studynews.NewsHomeKt;
import fun.harshit.studynews.sync.NewsIngest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// One Function0 body per index; the index picks which value is produced.
public final class IndexedAction implements m2.a_2 {
    /**
     * Never changes after construction, so one instance always yields the same kind of value.
     */
    public final int index;

    public IndexedAction(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Cases 0 to 8 each pass a name and a main path to IconKt.createIcon; only cases 0
                // and 2 add a second path, only cases 2, 7 and 8 pass true as the first flag, and
                // only case 1 passes a nonzero float, 1.5.
                return IconKt.createIcon("DsToolO",
                        "M4 9h16a1 1 0 0 1 1 1v9a2 2 0 0 1-2 2H5a2 2 0 0 1-2-2v-9a1 1 0 0 1 1-1z M10.5 13h3v2h-3z",
                        false, false, 0.0f, "M9 9V6a1 1 0 0 1 1-1h4a1 1 0 0 1 1 1v3", 24);
            case 1:
                return IconKt.createIcon("DsSparkO",
                        "M12 3c.6 4.6 2.4 6.4 7 7-4.6.6-6.4 2.4-7 7-.6-4.6-2.4-6.4-7-7 4.6-.6 6.4-2.4 7-7z M19 14.5c.3 1.8.9 2.4 2.7 2.7-1.8.3-2.4.9-2.7 2.7-.3-1.8-.9-2.4-2.7-2.7 1.8-.3 2.4-.9 2.7-2.7z",
                        false, false, 1.5f, null, 40);
            case 2:
                return IconKt.createIcon("DsMic", "M12 14a3 3 0 0 0 3-3V6a3 3 0 0 0-6 0v5a3 3 0 0 0 3 3z", true, false, 0.0f,
                        "M7 11a5 5 0 0 0 10 0 M12 16v4 M9 20h6", 24);
            case 3:
                return IconKt.createIcon("DsClock", "M12 3a9 9 0 1 0 0.01 0z M12 7v5l3 2", false, false, 0.0f, null, 56);
            case 4:
                return IconKt.createIcon("DsExpand", "M14 4h6v6 M10 20H4v-6 M20 4l-6.5 6.5 M4 20l6.5-6.5", false, false, 0.0f,
                        null, 56);
            case 5:
                return IconKt.createIcon("DsRemove", "M6 12h12", false, false, 0.0f, null, 56);
            case 6:
                return IconKt.createIcon("DsSnooze", "M12 4a8 8 0 1 0 0.01 0z M12 8v4l2.5 1.5", false, false, 0.0f, null, 56);
            case 7:
                return IconKt.createIcon("DsSkipNext", "M6 6l8.5 6L6 18z M16 6h2.5v12H16z", true, false, 0.0f, null, 56);
            case 8:
                return IconKt.createIcon("DsSkipPrev", "M18 6l-8.5 6L18 18z M5.5 6H8v12H5.5z", true, false, 0.0f, null, 56);
            case 9: {
                // A failed typeface lookup yields null instead of a font family.
                Object result;
                try {
                    // Style 0 is Typeface.NORMAL. Catching Throwable covers errors as well as
                    // exceptions, Z1.p_2.B wraps the failure, and the instanceof Z1.n_2 check
                    // below turns that wrapper into null while a built L0.O_2 passes through.
                    Typeface typeface = Typeface.create("sans-serif-rounded", 0);
                    A.o0_2 typefaceSpec = new A.o0_2(9, typeface);
                    result = new L0.O_2(typefaceSpec);
                } catch (Throwable e) {
                    result = Z1.p_2.B(e);
                }
                return (L0.s_2) (result instanceof Z1.n_2 ? null : result);
            }
            case 10: {
                // Slot i holds preset i+1, so the array covers preset1 to preset45 with no gaps;
                // adding a preset means changing both this list and the size 45.
                Preset[] presets = new Preset[45];
                presets[0] = Presets.preset1;
                presets[1] = Presets.preset2;
                presets[2] = Presets.preset3;
                presets[3] = Presets.preset4;
                presets[4] = Presets.preset5;
                presets[5] = Presets.preset6;
                presets[6] = Presets.preset7;
                presets[7] = Presets.preset8;
                presets[8] = Presets.preset9;
                presets[9] = Presets.preset10;
                presets[10] = Presets.preset11;
                presets[11] = Presets.preset12;
                presets[12] = Presets.preset13;
                presets[13] = Presets.preset14;
                presets[14] = Presets.preset15;
                presets[15] = Presets.preset16;
                presets[16] = Presets.preset17;
                presets[17] = Presets.preset18;
                presets[18] = Presets.preset19;
                presets[19] = Presets.preset20;
                presets[20] = Presets.preset21;
                presets[21] = Presets.preset22;
                presets[22] = Presets.preset23;
                presets[23] = Presets.preset24;
                presets[24] = Presets.preset25;
                presets[25] = Presets.preset26;
                presets[26] = Presets.preset27;
                presets[27] = Presets.preset28;
                presets[28] = Presets.preset29;
                presets[29] = Presets.preset30;
                presets[30] = Presets.preset31;
                presets[31] = Presets.preset32;
                presets[32] = Presets.preset33;
                presets[33] = Presets.preset34;
                presets[34] = Presets.preset35;
                presets[35] = Presets.preset36;
                presets[36] = Presets.preset37;
                presets[37] = Presets.preset38;
                presets[38] = Presets.preset39;
                presets[39] = Presets.preset40;
                presets[40] = Presets.preset41;
                presets[41] = Presets.preset42;
                presets[42] = Presets.preset43;
                presets[43] = Presets.preset44;
                presets[44] = Presets.preset45;
                Iterable iterable = a2.q_2.G0(presets);
                // The map's initial capacity is this result, raised to 16 if smaller.
                int capacity = a2.F.U(a2.r_2.M0(iterable, 10));
                // Presets keyed by name, in declaration order.
                Map map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                for (Object element : iterable) {
                    // If two presets share a name, the later one replaces the earlier value but
                    // keeps the earlier key's position, so the map can hold fewer than 45 entries.
                    map.put(((Preset) element).name, element);
                }
                return map;
            }
            case 11: {
                N.j1_2 toasterLocal = ToasterHolder.local;
                // Every call returns the same Toaster.INSTANCE, so all callers share one object;
                // the read of ToasterHolder.local before it makes sure that class is initialized
                // first.
                return Toaster.INSTANCE;
            }
            case 12: {
                // A failed font load yields null instead of a font family.
                Object result;
                try {
                    // Handled like case 9: any Throwable from loading becomes null and never
                    // reaches the caller.
                    result = AppFonts.variableFontFamily(14);
                } catch (Throwable e) {
                    result = Z1.p_2.B(e);
                }
                return (L0.s_2) (result instanceof Z1.n_2 ? null : result);
            }
            case 13: {
                // ThemeConfig takes its colors by position, so their order in the call below fixes
                // which slot each one fills. color10 and accents[0] use the same literal, as do
                // color15 and accents[3], and changing one leaves the other as it is.
                long color1 = g0.l0_2.d(4278979090L);
                long color2 = g0.l0_2.d(4279570719L);
                long color3 = g0.l0_2.d(4279965224L);
                long color4 = g0.l0_2.d(4281083202L);
                long color5 = g0.l0_2.d(4293782008L);
                long color6 = g0.l0_2.d(4288320437L);
                long color7 = g0.l0_2.d(4287267750L);
                long color8 = g0.l0_2.d(4285228165L);
                long color9 = g0.l0_2.d(4280951616L);
                long color10 = g0.l0_2.d(4287331574L);
                long color11 = g0.l0_2.d(4284173252L);
                long color12 = g0.l0_2.d(4283096704L);
                long color13 = g0.l0_2.d(4294472049L);
                long color14 = g0.l0_2.d(4294288676L);
                long color15 = g0.l0_2.d(4281908728L);
                g0.B_2[] accents = new g0.B_2[8];
                // The list keeps this order of eight accents; the backdrops below follow the same
                // pattern with three entries.
                accents[0] = new g0.B_2(g0.l0_2.d(4287331574L));
                accents[1] = new g0.B_2(g0.l0_2.d(4281193663L));
                accents[2] = new g0.B_2(g0.l0_2.d(4294668677L));
                accents[3] = new g0.B_2(g0.l0_2.d(4281908728L));
                accents[4] = new g0.B_2(g0.l0_2.d(4288931381L));
                accents[5] = new g0.B_2(g0.l0_2.d(4294677052L));
                accents[6] = new g0.B_2(g0.l0_2.d(4293425657L));
                accents[7] = new g0.B_2(g0.l0_2.d(4294626325L));
                List accentList = a2.q_2.G0(accents);
                long color16 = g0.l0_2.d(4280723098L);
                long color17 = g0.l0_2.d(4293874512L);
                long unspecified = g0.B_2.c;
                SpacingScale spacing = new SpacingScale(4.0f, 8.0f, 12.0f, 16.0f, 28, null);
                CornerScale corners = new CornerScale(4.0f, 8.0f, 12.0f, 16.0f, 24, 32);
                TypeScale typeScale = new TypeScale(null, null, null, null, null, 1.0f, false);
                FillMode fillMode = FillMode.Full;
                g0.B_2[] backdrops = new g0.B_2[3];
                backdrops[0] = new g0.B_2(g0.l0_2.d(4278518794L));
                backdrops[1] = new g0.B_2(g0.l0_2.d(4278913299L));
                backdrops[2] = new g0.B_2(g0.l0_2.d(4279438628L));
                List backdropList = a2.q_2.G0(backdrops);
                MotionSpec motion = MotionSpec.DEFAULT;
                // A new ThemeConfig named "default" with "violet" is built on every call, so
                // callers never share one theme instance.
                return new ThemeConfig("default", "violet", true, color1, color2, color3, color4, color5, color6,
                        color7, color8, color9, color10, color11, color12, color13, color14, color15, accentList,
                        color16, color17, unspecified, spacing, corners, typeScale, 1.0f, 0, false, false, fillMode,
                        backdropList, 1.0f, motion);
            }
            case 14:
                // Returns the same Z1.I_2.a value that the invoke methods of DrawBlock,
                // StatusChipSlot and TagModeCallback return when done.
                return Z1.I_2.a;
            case 15: {
                Y1.m_2 instance = Y1.l_2.a;
                // Always returns the literal "unknown"; the Y1.l_2.a read only makes sure Y1.l_2
                // is initialized before it.
                return "unknown";
            }
            case 16:
                // Indexes map to provider numbers out of order, for example 16 to
                // NewsEnv.provideValue4 and 18 to provideValue1, so renumbering cases changes what
                // each caller receives.
                return NewsEnv.provideValue4();
            case 17:
                return NewsEnv.provideValue3();
            case 18:
                return NewsEnv.provideValue1();
            case 19:
                return NewsEnv.provideValue2();
            case 20:
                return NewsHomeKt.provideValue5();
            case 21:
                return NewsHomeKt.provideValue2();
            case 22:
                return NewsHomeKt.provideValue3();
            case 23:
                return NewsHomeKt.provideValue4();
            case 24:
                return NewsHomeKt.provideValue1();
            case 25:
                return NewsIngest.provideValue4();
            case 26:
                return NewsIngest.provideValue2();
            case 27:
                return NewsIngest.provideValue3();
            case 28:
                return NewsIngest.provideValue1();
            default:
                // Reached for every index outside 0 to 28, negatives included, so a wrong index
                // returns this value instead of failing.
                return NewsIngest.provideValue5();
        }
    }
}
