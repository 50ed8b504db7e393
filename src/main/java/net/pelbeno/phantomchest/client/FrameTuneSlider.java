/*
 * Maps a slider position in [0, 1] to a value within halfRange of the default, and back again.
 * Each move passes the mapped value to onChange and relabels the slider. Clicks and releases are
 * reported to the SliderFocusHost so the screen can enter and leave focus mode.
 */
package net.pelbeno.phantomchest.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Slider editing a value within halfRange of its default, labelled with the offset from that default. */
final class FrameTuneSlider extends AbstractSliderButton {
    /**
     * FrameTuneScreen centres sliders with this width.
     */
    static final int DEFAULT_WIDTH = 360;

    private final SliderFocusHost screen;
    private final String labelKey;
    private final double defaultValue;
    private final double halfRange;
    private final boolean integer;
    private final Consumer<Double> onChange;

    FrameTuneSlider(int x, int y, int width, int height, String labelKey, double current, double defaultValue, double halfRange,
                    boolean integer, Consumer<Double> onChange, SliderFocusHost screen) {
        super(x, y, width, height, Component.empty(), normalize(current, defaultValue, halfRange));
        this.screen = screen;
        this.labelKey = labelKey;
        this.defaultValue = defaultValue;
        this.halfRange = halfRange;
        this.integer = integer;
        this.onChange = onChange;
        updateMessage();
    }

    /**
     * Example: current 1.5, default 0, halfRange 3 gives (1.5 + 3) / 6 = 0.75. Values outside the
     * range clamp to 0 or 1, and a non-positive halfRange pins the slider to the middle.
     */
    private static double normalize(double current, double defaultValue, double halfRange) {
        if (halfRange <= 0.0D) return 0.5D;
        return Mth.clamp((current - defaultValue + halfRange) / (halfRange * 2.0D), 0.0D, 1.0D);
    }

    private double currentValue() {
        // Inverse of normalize: position 0.75 with default 0 and halfRange 3 gives 0 - 3 + 0.75 *
        // 6 = 1.5; integer sliders round the result.
        double value = this.defaultValue - this.halfRange + this.value * this.halfRange * 2.0D;
        if (this.integer) value = Math.round(value);
        return value;
    }

    @Override
    protected void applyValue() {
        this.onChange.accept(currentValue());
        updateMessage();
    }

    @Override
    protected void updateMessage() {
        double current = currentValue();
        String display;
        // Integer sliders show the absolute value; the others show the signed offset from the
        // default to four decimals, e.g. 1.5 with default 0 shows "+1.5000".
        if (this.integer) {
            display = String.format("%.0f", current);
        } else {
            double delta = current - this.defaultValue;
            display = String.format("%+.4f", delta);
        }
        setMessage(Component.translatable(this.labelKey, display));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean isDrag) {
        // Focus is taken after super has handled the click, so the value is already updated when
        // the screen switches to focus mode.
        super.onClick(event, isDrag);
        this.screen.beginSliderFocus(this);
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        super.onRelease(event);
        this.screen.endSliderFocus(this);
    }

    @Override
    public String toString() {
        return "FrameTuneSlider[" + this.labelKey + "]";
    }

    /**
     * Moves the slider to a new value and relabels it without calling onChange.
     */
    void syncValue(double current) {
        this.value = normalize(current, this.defaultValue, this.halfRange);
        updateMessage();
    }
}
