package net.pelbeno.phantomchest.client;

import net.minecraft.client.gui.components.AbstractSliderButton;

import org.jspecify.annotations.Nullable;

/** Notified when a slider gains or loses focus. */
interface SliderFocusHost {
    /**
     * The slider may be null in either call.
     */
    void beginSliderFocus(@Nullable AbstractSliderButton slider);

    void endSliderFocus(@Nullable AbstractSliderButton slider);
}
