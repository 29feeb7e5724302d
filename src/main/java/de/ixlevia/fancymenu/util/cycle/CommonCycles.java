/*
 * Two-value cycles for boolean options, labelled On / Off or Enabled / Disabled.
 */
package de.ixlevia.fancymenu.util.cycle;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.minecraft.client.resources.language.I18n;

import org.jetbrains.annotations.NotNull;

public final class CommonCycles {

    private CommonCycles() {
    }

    @NotNull
    public static LocalizedGenericValueCycle<CycleOnOff> cycleOnOff(@NotNull String localizationKey, boolean value) {
        // Values cycle in declaration order, so next() goes from ON to OFF and back to ON.
        return booleanCycle(localizationKey, CycleOnOff.values(), value);
    }

    @NotNull
    public static LocalizedGenericValueCycle<CycleEnabledDisabled> cycleEnabledDisabled(@NotNull String localizationKey, boolean value) {
        return booleanCycle(localizationKey, CycleEnabledDisabled.values(), value);
    }

    /** Value names come from the keys "fancymenu.cycles.<value>", for example "fancymenu.cycles.on". */
    @NotNull
    private static <E extends Enum<E> & BooleanSupplier> LocalizedGenericValueCycle<E> booleanCycle(@NotNull String localizationKey, @NotNull E[] values, boolean value) {
        LocalizedGenericValueCycle<E> cycle = LocalizedGenericValueCycle.of(localizationKey, values);
        // Locale.ROOT keeps the lower-casing independent of the default locale, so ON always gives
        // the key "fancymenu.cycles.on".
        cycle.setValueNameSupplier(v -> I18n.m_118938_("fancymenu.cycles." + v.name().toLowerCase(Locale.ROOT)));
        // Exactly one value of each enum matches a boolean, so true starts the cycle on ON or
        // ENABLED and false on OFF or DISABLED.
        for (E v : values) {
            if (v.getAsBoolean() == value) cycle.setCurrentValue(v);
        }
        return cycle;
    }

    public enum CycleOnOff implements BooleanSupplier {

        ON,
        OFF;

        @Override
        public boolean getAsBoolean() {
            // True only for ON; booleanCycle uses this to pick the starting value.
            return this == ON;
        }

    }

    public enum CycleEnabledDisabled implements BooleanSupplier {

        ENABLED,
        DISABLED;

        @Override
        public boolean getAsBoolean() {
            // True only for ENABLED, read the same way when the cycle is built.
            return this == ENABLED;
        }

    }

}
