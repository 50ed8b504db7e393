// Stand-in for Minecraft's AbstractSliderButton: a click sets the value from the x of the click.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * Only a click moves the value here, while Minecraft also follows drags and arrow keys.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        double previous = value;
        value = Mth.clamp((event.x() - (getX() + 4)) / (width - 8), 0.0, 1.0);
        if (previous != value) {
            applyValue();
        }
        updateMessage();
    }
}
