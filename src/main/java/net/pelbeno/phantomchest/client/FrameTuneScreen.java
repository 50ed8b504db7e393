/*
 * Lets the player tune one frame transform of a chest display config with sliders, choosing the
 * single-chest frame or the double-chest frame from the block at the chest position. Each slider
 * change takes the current active frame, replaces one field, stores the result in a new copy of
 * the config and pushes it to ChestDisplayConfigCache's local preview and, when the parent is a
 * ChestDisplayScreen, to that parent. While a slider is held, only that slider and its label are
 * drawn, with no background or other widgets. Closing applies the preview once more and returns to
 * the parent screen.
 */
package net.pelbeno.phantomchest.client;

import java.util.function.Consumer;

import net.pelbeno.phantomchest.ChestDisplayConfig;
import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.FrameTransform;
import net.pelbeno.phantomchest.client.compat.ClientUiCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class FrameTuneScreen extends Screen implements SliderFocusHost {
    /**
     * Selects which frame of the config is edited: frame() for DOUBLE, frameSingle() for SINGLE.
     */
    private enum TuneTarget {
        DOUBLE,
        SINGLE
    }

    private final Screen parent;
    private final BlockPos chestPos;
    /**
     * Not final because commitFrame swaps in an updated copy on every change, and the slider
     * callbacks read it back through activeFrame(), so edits from different sliders accumulate.
     */
    private ChestDisplayConfig config;
    private final TuneTarget target;
    /**
     * Slider currently being dragged; while non-null, rendering switches to focus mode. It is set
     * by beginSliderFocus and cleared on release, on rebuild and on close.
     */
    private FrameTuneSlider focusedSlider;

    /**
     * Each slider spans its default plus or minus one of these half-ranges, e.g. OFFSET_RANGE 3.0
     * lets forward run from default - 3 to default + 3, and rotation sliders span 180 either side
     * of the default.
     */
    private static final double OFFSET_RANGE = 3.0D;
    private static final double ROT_RANGE = 180.0D;
    private static final double SCALE_RANGE = 3.0D;

    public FrameTuneScreen(Screen parent, BlockPos chestPos, ChestDisplayConfig config) {
        super(Component.translatable("screen.chest-frame-plus.frame_tune.title"));
        this.parent = parent;
        this.chestPos = chestPos;
        this.config = config;
        // Resolved once here, so the screen keeps its target even if the chest's type changes
        // while it is open.
        this.target = resolveTarget();
    }

    /**
     * Reads the state at the key returned by ChestHelper.getChestKey rather than at chestPos
     * itself; only a chest block whose TYPE is SINGLE selects SINGLE, and a missing level or any
     * other block falls back to DOUBLE.
     */
    private TuneTarget resolveTarget() {
        Level level = Minecraft.getInstance().level;
        if (level == null) return TuneTarget.DOUBLE;
        BlockPos key = ChestHelper.getChestKey(level, this.chestPos);
        BlockState state = level.getBlockState(key);
        // The chest-block check comes first because getValue throws for a state that lacks the
        // TYPE property.
        if (ChestHelper.isChestBlock(state)
                && state.getValue(ChestBlock.TYPE)
                == ChestType.SINGLE) {
            return TuneTarget.SINGLE;
        }
        return TuneTarget.DOUBLE;
    }

    private FrameTransform activeFrame() {
        return this.target == TuneTarget.SINGLE ? this.config.frameSingle() : this.config.frame();
    }

    /**
     * Defaults come from the baked defaults, not from the config passed in, so sliders are centred
     * on baked values and reset restores them.
     */
    private FrameTransform defaultFrame() {
        ChestDisplayConfig defaults = ChestDisplayConfig.bakedDefaults();
        return this.target == TuneTarget.SINGLE ? defaults.frameSingle() : defaults.frame();
    }

    boolean isSliderFocusActive() {
        return this.focusedSlider != null;
    }

    @Override
    public void beginSliderFocus(AbstractSliderButton slider) {
        // Only FrameTuneSlider instances take focus; any other slider is ignored.
        if (slider instanceof FrameTuneSlider frameTuneSlider) {
            this.focusedSlider = frameTuneSlider;
        }
    }

    @Override
    public void endSliderFocus(AbstractSliderButton slider) {
        // Identity check, so a release from a slider other than the focused one leaves focus
        // unchanged.
        if (this.focusedSlider == slider) {
            this.focusedSlider = null;
        }
    }

    @Override
    protected void init() {
        // Sliders stack from y = 20 in 24-pixel steps, centred on cx; the two buttons go 4 pixels
        // below the last slider, 150 wide, starting at cx - 155 and cx + 5.
        int cx = this.width / 2;
        int y = 20;
        FrameTransform frame = activeFrame();
        FrameTransform defaults = defaultFrame();

        // Each callback calls activeFrame() when it fires instead of capturing frame, so it edits
        // the latest config, including changes made by other sliders.
        y = addSlider(cx, y, "screen.chest-frame-plus.frame_tune.forward", frame.forward(), defaults.forward(), OFFSET_RANGE,
                v -> commitFrame(activeFrame().withForward(v)));
        y = addSlider(cx, y, "screen.chest-frame-plus.frame_tune.up", frame.up(), defaults.up(), OFFSET_RANGE,
                v -> commitFrame(activeFrame().withUp(v)));
        y = addSlider(cx, y, "screen.chest-frame-plus.frame_tune.right", frame.right(), defaults.right(), OFFSET_RANGE,
                v -> commitFrame(activeFrame().withRight(v)));
        // Rotation and scale setters take floats, so the slider's double is narrowed with
        // floatValue.
        y = addSlider(cx, y, "screen.chest-frame-plus.frame_tune.rot_x", frame.rotX(), defaults.rotX(), ROT_RANGE,
                v -> commitFrame(activeFrame().withRotX(v.floatValue())));
        y = addSlider(cx, y, "screen.chest-frame-plus.frame_tune.rot_y", frame.rotY(), defaults.rotY(), ROT_RANGE,
                v -> commitFrame(activeFrame().withRotY(v.floatValue())));
        y = addSlider(cx, y, "screen.chest-frame-plus.frame_tune.rot_z", frame.rotZ(), defaults.rotZ(), ROT_RANGE,
                v -> commitFrame(activeFrame().withRotZ(v.floatValue())));
        y = addSlider(cx, y, "screen.chest-frame-plus.frame_tune.scale", frame.scale(), defaults.scale(), SCALE_RANGE,
                v -> commitFrame(activeFrame().withScale(v.floatValue())));
        // Integer slider with half-range 3.5: with a default of 0 the ends are -3.5 and 3.5, which
        // Math.round turns into -3 and 4, and intValue then receives an already whole number.
        y = addSlider(cx, y, "screen.chest-frame-plus.frame_tune.item_rotation", frame.itemRotation(), defaults.itemRotation(), 3.5D, true,
                v -> commitFrame(activeFrame().withItemRotation(v.intValue())));
        y += 4;

        // Reset writes the baked defaults and rebuilds the widgets, because each slider keeps its
        // own position and would otherwise still show the old values.
        addRenderableWidget(Button.builder(Component.translatable("screen.chest-frame-plus.frame_tune.reset"), b -> {
            resetActiveFrame();
        }).bounds(cx - 155, y, 150, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("screen.chest-frame-plus.done"), b -> this.onClose())
                .bounds(cx + 5, y, 150, 20).build());
    }

    /**
     * Returns the next free y: a 20-pixel slider plus a 4-pixel gap. The slider is DEFAULT_WIDTH
     * wide and centred on cx.
     */
    private int addSlider(int cx, int y, String labelKey, double current, double def, double halfRange, boolean integer, Consumer<Double> onChange) {
        FrameTuneSlider slider = new FrameTuneSlider(
                cx - FrameTuneSlider.DEFAULT_WIDTH / 2,
                y,
                FrameTuneSlider.DEFAULT_WIDTH,
                20,
                labelKey,
                current,
                def,
                halfRange,
                integer,
                onChange,
                this);
        addRenderableWidget(slider);
        return y + 24;
    }

    private int addSlider(int cx, int y, String labelKey, double current, double def, double halfRange, Consumer<Double> onChange) {
        return addSlider(cx, y, labelKey, current, def, halfRange, false, onChange);
    }

    private void resetActiveFrame() {
        commitFrame(defaultFrame());
        rebuild();
    }

    /**
     * Config records are replaced through their with-methods, and the result is previewed at once;
     * nothing here writes to disk.
     */
    private void commitFrame(FrameTransform frame) {
        this.config = this.target == TuneTarget.SINGLE
                ? this.config.withFrameSingle(frame)
                : this.config.withFrame(frame);
        applyLocalPreview();
    }

    /**
     * The preview cache is updated every time; the parent is only told when it is a
     * ChestDisplayScreen.
     */
    private void applyLocalPreview() {
        ChestDisplayConfigCache.setLocalPreview(this.config);
        if (this.parent instanceof ChestDisplayScreen chestScreen) {
            chestScreen.applyConfig(this.config);
        }
    }

    private void rebuild() {
        // Focus is cleared before clearWidgets so rendering never draws a removed slider; init
        // then rebuilds the sliders from the current config.
        this.focusedSlider = null;
        this.clearWidgets();
        this.init();
    }

    @Override
    public void onClose() {
        // Drops focus and pushes the final config to the preview before switching back to the
        // parent through ClientUiCompat.
        this.focusedSlider = null;
        applyLocalPreview();
        ClientUiCompat.setScreen(this.minecraft, this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so the game keeps running while the player tunes the frame.
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The background is skipped while a slider is held.
        if (!isSliderFocusActive()) {
            super.extractBackground(graphics, mouseX, mouseY, delta);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Focus mode draws only the dragged slider and its message 12 pixels above it; otherwise
        // every widget is drawn plus a grey subtitle at y = 8.
        if (this.focusedSlider != null) {
            this.focusedSlider.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
            graphics.centeredText(this.font, this.focusedSlider.getMessage(), this.width / 2, this.focusedSlider.getY() - 12, 0xFFFFFFFF);
        } else {
            super.extractRenderState(graphics, mouseX, mouseY, delta);
            graphics.centeredText(this.font, Component.translatable("screen.chest-frame-plus.frame_tune.subtitle"),
                    this.width / 2, 8, 0xFFA0A0A0);
        }
    }
}
